/*
 * Checks the continuous-record toggle only when the value is exactly "1"; null or any other string
 * unchecks it.
 */
package com.ralvovo.dragon.device;

/**
 * Shows whether the camera records continuously ("1").
 */
class RecordRunnable implements Runnable {
	final OGDeviceModifyIpcamActivity activity;
	final String enable;

	RecordRunnable(OGDeviceModifyIpcamActivity activity, String enable) {
		this.activity = activity;
		this.enable = enable;
	}

	@Override
	public void run() {
		activity.continueRecordToggle.setChecked("1".equals(enable));
	}
}
