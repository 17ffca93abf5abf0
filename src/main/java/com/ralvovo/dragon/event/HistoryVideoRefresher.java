/*
 * Runnable that clears the fragment's exporting UI state and then asks it to show the share
 * confirmation, in that order.
 */
package com.ralvovo.dragon.event;

class HistoryVideoRefresher implements Runnable {
    final OGHistoryVideoFragment fragment;

    HistoryVideoRefresher(OGHistoryVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.setExportingUi(false);
        fragment.showShareConfirm();
    }
}
