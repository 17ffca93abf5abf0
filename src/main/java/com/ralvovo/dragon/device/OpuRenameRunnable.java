/*
 * Copies the activity's deviceName field into both the name view and the action bar title, so the
 * field must be updated before this is posted.
 */
package com.ralvovo.dragon.device;

/**
 * Shows the OPU's new name.
 */
class OpuRenameRunnable implements Runnable {
	final OGDeviceModifyOpuActivity activity;

	OpuRenameRunnable(OGDeviceModifyOpuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.deviceNameView.setText(activity.deviceName);
		activity.actionBar.setTitle(activity.deviceName);
	}
}
