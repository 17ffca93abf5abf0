/*
 * A Runnable that has the history video fragment show its delete-event dialog.
 */
package com.ralvovo.dragon.event;

class HistoryVideoDeleteAckRunnable implements Runnable {
    final OGHistoryVideoFragment fragment;

    HistoryVideoDeleteAckRunnable(OGHistoryVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.showDeleteEventDialog();
    }
}
