package com.ralvovo.dragon.cda;

// hide progress and reset the activation layout
class ResetUiRunnable implements Runnable {

    ResetUiRunnable(OGActivateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hideProgress();
        activity.resetLayout();
    }

    final OGActivateActivity activity;
}
