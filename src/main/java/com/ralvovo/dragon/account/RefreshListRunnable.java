/*
 * Switches between the empty text and the pager according to the activity's accounts list.
 */
package com.ralvovo.dragon.account;

import android.view.View;

/**
 * Shows the empty text in place of the pager while there is no unit.
 */
class RefreshListRunnable implements Runnable {
    final OGAuthorizedUsersActivity activity;

    RefreshListRunnable(OGAuthorizedUsersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A null list counts as empty, so the empty text is shown until accounts are loaded.
        boolean empty = activity.accounts == null || activity.accounts.isEmpty();
        activity.emptyText.setVisibility(empty ? View.VISIBLE : View.GONE);
        activity.pager.setVisibility(empty ? View.GONE : View.VISIBLE);
    }
}
