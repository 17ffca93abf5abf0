/*
 * A Runnable that draws a given bitmap into the history view and then hides the loading view;
 * INVISIBLE keeps its space in the layout, unlike the GONE used by HistoryVideoLoadingRunnable.
 */
package com.ralvovo.dragon.event;

import android.graphics.Bitmap;
import android.view.View;

class HistoryVideoSnapshotRunnable implements Runnable {
    final OGHistoryVideoFragment fragment;
    final Bitmap bitmap;

    HistoryVideoSnapshotRunnable(OGHistoryVideoFragment fragment, Bitmap bitmap) {
        this.fragment = fragment;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        fragment.historyView.drawFrame(bitmap);
        fragment.storageLoad.setVisibility(View.INVISIBLE);
    }
}
