package com.ralvovo.dragon.cda;

// hide progress and reset the activation layout
class ResetUiRunnable implements Runnable {

    ResetUiRunnable(OGActivateActivity activity1) {
        activity = activity1;
    }

    @Override
    public void run() {
        activity.hideProgress();
        activity.resetLayout();
    }

    final OGActivateActivity activity;
}
