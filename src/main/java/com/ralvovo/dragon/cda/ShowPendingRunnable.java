/*
 * Puts the activation layout into its waiting state: error text and error action hidden, cancel
 * and status layout shown, progress and success hidden. It touches views, so it must run on the
 * main thread.
 */
package com.ralvovo.dragon.cda;

import android.view.View;

// show pending process
class ShowPendingRunnable implements Runnable {

    ShowPendingRunnable(OGActivateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.errorTextView.setVisibility(View.GONE);
            activity.errorActionView.setVisibility(View.GONE);
            activity.cancelView.setVisibility(View.VISIBLE);
            activity.hideProgress();
            activity.successTextView.setVisibility(View.GONE);
            activity.statusLayout.setVisibility(View.VISIBLE);
        } catch (Throwable throwable) {
        }
    }

    final OGActivateActivity activity;
}
