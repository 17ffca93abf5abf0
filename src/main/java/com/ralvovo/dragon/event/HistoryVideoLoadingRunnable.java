/*
 * A Runnable holding a player state number that toggles the storage loading view; GONE also takes
 * the view out of the layout instead of leaving a blank space.
 */
package com.ralvovo.dragon.event;

import android.view.View;

/**
 * State 1 (buffering) shows the loading spinner; any other state hides it.
 */
class HistoryVideoLoadingRunnable implements Runnable {
    final OGHistoryVideoFragment fragment;
    final int state;

    HistoryVideoLoadingRunnable(OGHistoryVideoFragment fragment, int state) {
        this.fragment = fragment;
        this.state = state;
    }

    @Override
    public void run() {
        fragment.storageLoad.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
    }
}
