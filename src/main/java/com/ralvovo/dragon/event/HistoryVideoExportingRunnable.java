/*
 * A Runnable that shows or hides the fragment's saving indicator, according to the flag given when
 * it was made.
 */
package com.ralvovo.dragon.event;

class HistoryVideoExportingRunnable implements Runnable {
    final OGHistoryVideoFragment fragment;
    final boolean showing;

    HistoryVideoExportingRunnable(OGHistoryVideoFragment fragment, boolean showing) {
        this.fragment = fragment;
        this.showing = showing;
    }

    @Override
    public void run() {
        fragment.setSavingIndicator(showing);
    }
}
