package com.ralvovo.dragon.cda;

class ActivationResultCallback implements ResultCallback {

    ActivationResultCallback(OGActivateActivity activity1) {
        activity = activity1;
    }

    @Override
    public void onResult(boolean flag) {
        // Only a successful send moves the status, to 10. A failed send leaves the status
        // unchanged.
        if (flag) {
            activity.activationStatus = 10;
            activity.onActivationStatusChanged();
        }
    }

    final OGActivateActivity activity;
}
