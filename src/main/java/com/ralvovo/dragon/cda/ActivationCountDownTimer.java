package com.ralvovo.dragon.cda;

import android.os.CountDownTimer;

// marks activation as timed out when the countdown ends
class ActivationCountDownTimer extends CountDownTimer {

    /**
     * The arguments are the total time and the tick interval in milliseconds, as CountDownTimer
     * takes them.
     */
    ActivationCountDownTimer(OGActivateActivity activity1, long l, long l1) {
        super(l, l1);
        activity = activity1;
    }

    @Override
    public void onTick(long l) {
        ;
    }

    @Override
    public void onFinish() {
        // Status 5 is reported as a timeout by ShowResultDialogRunnable.
        activity.activationStatus = 5;
        activity.onActivationStatusChanged();
    }

    final OGActivateActivity activity;
}
