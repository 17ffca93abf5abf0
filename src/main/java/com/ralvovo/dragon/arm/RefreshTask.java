/*
 * Runnable wrapper around OGArmActivity.refreshList, so it can be posted to the UI thread.
 */
package com.ralvovo.dragon.arm;

/**
 * Posted from update so refreshList runs on the UI thread.
 */
class RefreshTask implements Runnable {
    final OGArmActivity activity;

    RefreshTask(OGArmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshList();
    }
}
