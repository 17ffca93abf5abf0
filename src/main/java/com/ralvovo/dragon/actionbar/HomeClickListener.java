/*
 * Callback that finishes the activity on the home tap (-1) and ignores action indexes; unlike
 * BackAction, it does not go through onBackPressed.
 */
package com.ralvovo.dragon.actionbar;

import android.app.Activity;

/**
 * Closes the screen when its home button is tapped.
 */
public class HomeClickListener implements ActionBarCallback {
	final Activity activity;

	public HomeClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onActionItemClick(int index) {
		if (index == -1)
			activity.finish();
	}
}
