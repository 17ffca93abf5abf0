/*
 * Callback that routes the home tap to onBackPressed and ignores every action index.
 */
package com.ralvovo.dragon.actionbar;

import android.app.Activity;

/**
 * Home button acts as the back key.
 */
public class BackAction implements ActionBarCallback {
	final Activity activity;

	public BackAction(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onActionItemClick(int index) {
		if (index == -1)
			activity.onBackPressed();
	}
}
