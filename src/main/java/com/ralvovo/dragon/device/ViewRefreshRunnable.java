/*
 * A Runnable that has the camera settings activity lay out its rows again through
 * showOfflineLayout.
 */
package com.ralvovo.dragon.device;

/**
 * Shows the rows the camera has again.
 */
class ViewRefreshRunnable implements Runnable {
	final OGDeviceModifyIpcamActivity activity;

	ViewRefreshRunnable(OGDeviceModifyIpcamActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.showOfflineLayout();
	}
}
