/*
 * Ends an activation attempt by time: when the countdown runs out, onFinish sets activationStatus
 * to 5 and asks the activity to react, while ticks do nothing.
 */
package com.ralvovo.dragon.cda;

import android.os.CountDownTimer;

// marks activation as timed out when the countdown ends
class ActivationCountDownTimer extends CountDownTimer {

    ActivationCountDownTimer(OGActivateActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        ;
    }

    @Override
    public void onFinish() {
        // ShowResultDialogRunnable turns status 5 into the cda_timeout message, whatever lastCode
        // holds.
        activity.activationStatus = 5;
        activity.onActivationStatusChanged();
    }

    final OGActivateActivity activity;
}
