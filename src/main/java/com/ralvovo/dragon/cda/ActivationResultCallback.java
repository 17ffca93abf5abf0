/*
 * Receives the outcome of a configuration attempt: true sets activationStatus to 10 and notifies
 * the activity, while false leaves the status unchanged.
 */
package com.ralvovo.dragon.cda;

class ActivationResultCallback implements ResultCallback {

    ActivationResultCallback(OGActivateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean result) {
        if (result) {
            activity.activationStatus = 10;
            activity.onActivationStatusChanged();
        }
    }

    final OGActivateActivity activity;
}
