/*
 * Runnable posted to the UI thread by HistoryVideoStatusListener. It reaches the fragment through
 * that listener and shows PlayerSource's text for the given status code in the fragment's debug
 * view.
 */
package com.ralvovo.dragon.event;

import android.view.View;

import com.ralvovo.devicemanager.player.PlayerSource;

class HistoryVideoTextUpdater implements Runnable {
    final HistoryVideoStatusListener outer;
    final int statusCode;

    HistoryVideoTextUpdater(HistoryVideoStatusListener outer, int statusCode) {
        this.outer = outer;
        this.statusCode = statusCode;
    }

    @Override
    public void run() {
        // The debug text is shown before its text is set.
        outer.fragment.debugText.setVisibility(View.VISIBLE);
        outer.fragment.debugText.setText(PlayerSource.getStatusText(statusCode));
    }
}
