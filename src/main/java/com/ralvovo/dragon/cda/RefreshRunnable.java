/*
 * Runnable that carries the activation flow on by calling continueActivation on the activity.
 */
package com.ralvovo.dragon.cda;

class RefreshRunnable implements Runnable {

    RefreshRunnable(OGActivateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.continueActivation();
    }

    final OGActivateActivity activity;
}
