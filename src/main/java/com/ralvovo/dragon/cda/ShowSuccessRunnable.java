/*
 * Puts the layout into its success state: error views and cancel hidden, progress stopped, success
 * text and status layout shown. It touches views, so it must run on the main thread.
 */
package com.ralvovo.dragon.cda;

import android.view.View;

import com.ralvovo.sharpdragon.R;

// show activation success
class ShowSuccessRunnable implements Runnable {

    ShowSuccessRunnable(OGActivateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.errorTextView.setVisibility(View.GONE);
            activity.errorActionView.setVisibility(View.GONE);
            activity.cancelView.setVisibility(View.GONE);
            activity.hideProgress();
            // Activation type 5 gets reactivate_success; every other type gets activate_success.
            if (activity.activationType == 5) {
                activity.successTextView.setText(R.string.reactivate_success);
            } else {
                activity.successTextView.setText(R.string.activate_success);
            }
            activity.successTextView.setVisibility(View.VISIBLE);
            activity.statusLayout.setVisibility(View.VISIBLE);
        } catch (Throwable throwable) {
        }
    }

    final OGActivateActivity activity;
}
