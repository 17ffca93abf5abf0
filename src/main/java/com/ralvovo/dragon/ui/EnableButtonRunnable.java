/*
 * Re-enables a button when run. RefreshClickListener posts it to end the temporary disable after
 * an opener command.
 */
package com.ralvovo.dragon.ui;

import android.widget.ImageButton;

class EnableButtonRunnable implements Runnable {
    final ImageButton btn;
    final RefreshClickListener listener;

    EnableButtonRunnable(RefreshClickListener listener, ImageButton btn) {
        this.listener = listener;
        this.btn = btn;
    }

    @Override
    public void run() {
        this.btn.setEnabled(true);
    }
}
