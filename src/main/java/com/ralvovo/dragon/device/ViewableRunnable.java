/*
 * A Runnable that sets the live stream toggle from a flag string; only exactly "1" checks it,
 * while null or any other value unchecks it.
 */
package com.ralvovo.dragon.device;

/**
 * Shows whether the camera can be viewed ("1").
 */
class ViewableRunnable implements Runnable {
	final OGDeviceModifyIpcamActivity activity;
	final String enable;

	ViewableRunnable(OGDeviceModifyIpcamActivity activity, String enable) {
		this.activity = activity;
		this.enable = enable;
	}

	@Override
	public void run() {
		activity.liveStreamToggle.setChecked("1".equals(enable));
	}
}
