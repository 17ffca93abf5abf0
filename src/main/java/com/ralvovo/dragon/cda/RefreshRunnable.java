package com.ralvovo.dragon.cda;

class RefreshRunnable implements Runnable {

    RefreshRunnable(OGActivateActivity activity1) {
        activity = activity1;
    }

    @Override
    public void run() {
        // Continues the activation flow on the activity.
        activity.continueActivation();
    }

    final OGActivateActivity activity;
}
