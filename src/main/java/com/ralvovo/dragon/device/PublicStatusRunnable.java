/*
 * Checks the broadcast toggle only for the exact status "1"; any other value, null included,
 * leaves it unchecked.
 */
package com.ralvovo.dragon.device;

/**
 * Shows whether the camera broadcasts ("1").
 */
class PublicStatusRunnable implements Runnable {
	final OGDeviceModifyIpcamActivity activity;
	final String status;

	PublicStatusRunnable(OGDeviceModifyIpcamActivity activity, String status) {
		this.activity = activity;
		this.status = status;
	}

	@Override
	public void run() {
		activity.broadcastToggle.setChecked("1".equals(status));
	}
}
