/*
 * Runs the activity's reloadAccounts; wrapping it as a Runnable lets it be posted to the UI
 * thread.
 */
package com.ralvovo.dragon.account;

/**
 * Rebuilds the pages from the hub's list.
 */
class UpdateUiRunnable implements Runnable {
    final OGAuthorizedUsersActivity activity;

    UpdateUiRunnable(OGAuthorizedUsersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.reloadAccounts();
    }
}
