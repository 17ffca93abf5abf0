/*
 * Position -1 is the home button and finishes the activity. Any other position is looked up in the
 * action bar, and only the check action's id leads to saveUser.
 */
package com.ralvovo.dragon.account;

import com.ralvovo.dragon.actionbar.ActionBarCallback;
import com.ralvovo.sharpdragon.R;

/**
 * Home closes the screen without saving; the check action saves the user.
 */
class ActionBarHandler implements ActionBarCallback {
    final OGAuthorizedModifyUsersActivity activity;

    ActionBarHandler(OGAuthorizedModifyUsersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActionItemClick(int position) {
        if (position == -1) {
            activity.finish();
        } else if (activity.actionBar.getAction(position).getId() == R.id.action_bar_check) {
            activity.saveUser();
        }
    }
}
