/*
 * A Runnable that sets one text view to a View visibility constant such as VISIBLE, INVISIBLE or
 * GONE, both given when it is made.
 */
package com.ralvovo.dragon.event;

import android.widget.TextView;

class HistoryVideoVisibilityRunnable implements Runnable {
    final OGHistoryVideoFragment fragment;
    final TextView view;
    final int visibility;

    HistoryVideoVisibilityRunnable(OGHistoryVideoFragment fragment, TextView view, int visibility) {
        this.fragment = fragment;
        this.view = view;
        this.visibility = visibility;
    }

    @Override
    public void run() {
        view.setVisibility(visibility);
    }
}
