package com.ralvovo.dragon.ui;

import android.widget.ImageButton;

/**
 * Re-enables the given button when the delayed post from RefreshClickListener runs.
 */
class EnableButtonRunnable implements Runnable {
    final ImageButton btn;
    final RefreshClickListener listener;

    EnableButtonRunnable(RefreshClickListener listener2, ImageButton btn2) {
        this.listener = listener2;
        this.btn = btn2;
    }

    @Override
    public void run() {
        this.btn.setEnabled(true);
    }
}
