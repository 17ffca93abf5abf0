package com.ralvovo.dragon.cda;

class ActivationResultCallback implements ResultCallback {

    ActivationResultCallback(OGActivateActivity activity1) {
        activity = activity1;
    }

    @Override
    public void onResult(boolean flag) {
        // A successful send moves the status to 10, a failed one to 9 (interrupted).
        if (flag) {
            activity.activationStatus = 10;
            activity.onActivationStatusChanged();
        } else {
            activity.activationStatus = 9;
            activity.onActivationStatusChanged();
        }
    }

    final OGActivateActivity activity;
}
