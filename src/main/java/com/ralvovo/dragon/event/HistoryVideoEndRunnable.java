/*
 * A Runnable run when a clip ends; it calls the fragment's resetPlayback, passing false.
 */
package com.ralvovo.dragon.event;

/**
 * The clip played to its end: playback is reset with no notice.
 */
class HistoryVideoEndRunnable implements Runnable {
    final OGHistoryVideoFragment fragment;

    HistoryVideoEndRunnable(OGHistoryVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.resetPlayback(false);
    }
}
