/*
 * Blocks the camera controls it is attached to: every touch is consumed, so a control never
 * changes, and the release shows the offline toast once per tap.
 */
package com.ralvovo.dragon.device;

import android.view.MotionEvent;
import android.view.View;

import com.ralvovo.sharpdragon.R;

/**
 * While the camera is offline its controls take no touch: the user is told it is offline.
 */
class LockTouchListener implements View.OnTouchListener {
	final OGDeviceModifyIpcamActivity activity;

	LockTouchListener(OGDeviceModifyIpcamActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP)
			activity.showToast(R.string.offline);
		return true;
	}
}
