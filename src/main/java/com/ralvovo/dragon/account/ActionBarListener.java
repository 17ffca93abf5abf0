/*
 * Routes action-bar taps on the profile edit screen to the activity. The home action closes the
 * screen, and the check action saves the profile.
 */
package com.ralvovo.dragon.account;

import android.app.Activity;
import android.content.Intent;

import com.ralvovo.dragon.actionbar.ActionBarCallback;
import com.ralvovo.sharpdragon.R;

class ActionBarListener implements ActionBarCallback {

	final OGMyProfileEditActivity activity;	
	
	ActionBarListener(OGMyProfileEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onActionItemClick(int position) {
        // -1 is the home (back) action
        if (position == -1) {
            // In mode 3 the screen reports RESULT_CANCELED to its caller before finishing; other
            // modes just finish.
            if (activity.mode == 3) {
                Intent data = new Intent();
                activity.setResult(Activity.RESULT_CANCELED, data);
            }
            activity.finish();
        }
        else {
            // Other positions are mapped to the action's resource id, so an id with no case does
            // nothing.
            switch (activity.actionBar.getAction(position).getId()) {
                case R.id.action_bar_check:
                    activity.saveProfile();
                    break;
            }
        }
	}
}
