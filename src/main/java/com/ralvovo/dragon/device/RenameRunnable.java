/*
 * Copies the activity's deviceName into the name text and the action bar title, so the field must
 * be set before this is posted.
 */
package com.ralvovo.dragon.device;

/**
 * Shows the camera's new name.
 */
class RenameRunnable implements Runnable {
	final OGDeviceModifyIpcamActivity activity;

	RenameRunnable(OGDeviceModifyIpcamActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.deviceNameText.setText(activity.deviceName);
		activity.actionBar.setTitle(activity.deviceName);
	}
}
