/*
 * Click listener of the play control that asks the history video fragment to start playback
 * through requestPlayback.
 */
package com.ralvovo.dragon.event;

import android.view.View;

class HistoryVideoPlayClickListener implements View.OnClickListener {
    final OGHistoryVideoFragment fragment;

    HistoryVideoPlayClickListener(OGHistoryVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.requestPlayback();
    }
}
