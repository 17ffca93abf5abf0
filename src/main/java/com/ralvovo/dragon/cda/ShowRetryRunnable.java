/*
 * Puts the layout into its failed state: error text, error action, cancel and success hidden, the
 * status layout shown, and the enabled flag passed to showRetryButton.
 */
package com.ralvovo.dragon.cda;

import android.view.View;

// show activation fail
class ShowRetryRunnable implements Runnable {

    ShowRetryRunnable(OGActivateActivity activity, boolean enabled) {
        this.activity = activity;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        try {
            activity.errorTextView.setVisibility(View.GONE);
            activity.errorActionView.setVisibility(View.GONE);
            // Unlike ShowPendingRunnable and ShowSuccessRunnable, this leaves the progress display
            // as it is.
            activity.showRetryButton(enabled);
            activity.cancelView.setVisibility(View.GONE);
            activity.successTextView.setVisibility(View.GONE);
            activity.statusLayout.setVisibility(View.VISIBLE);
        } catch (Throwable throwable) {
        }
    }

    final OGActivateActivity activity;
    final boolean enabled;
}
