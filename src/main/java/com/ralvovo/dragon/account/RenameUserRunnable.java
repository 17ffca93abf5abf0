/*
 * Updates one user's name label in place, finding it by tag inside the pager.
 */
package com.ralvovo.dragon.account;

import android.widget.TextView;

/**
 * Shows the new name in the row tagged with the user's id.
 */
class RenameUserRunnable implements Runnable {
    final OGAuthorizedUsersActivity activity;
    private final String id;
    private final String displayName;

    RenameUserRunnable(OGAuthorizedUsersActivity activity, String id, String displayName) {
        this.activity = activity;
        this.id = id;
        this.displayName = displayName;
    }

    @Override
    public void run() {
        TextView name = (TextView) activity.pager.findViewWithTag(id);
        // findViewWithTag returns null when no view in the pager carries that tag; in that case
        // nothing changes.
        if (name != null) {
            name.setText(displayName);
        }
    }
}
