/*
 * Turns a finished tap on the Dropbox row into a relink confirmation; every touch event is
 * consumed, so the row's own click handling never runs.
 */
package com.ralvovo.dragon.device;

import android.view.MotionEvent;
import android.view.View;

/**
 * A tap on the Dropbox row asks to link another account (or checks the link again).
 */
class DropboxTouchListener implements View.OnTouchListener {
	final OGManageBackupActivity activity;

	DropboxTouchListener(OGManageBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_UP acts, so one tap asks once rather than on both down and up.
		if (event.getAction() == MotionEvent.ACTION_UP)
			activity.confirmRelink();
		return true;
	}
}
