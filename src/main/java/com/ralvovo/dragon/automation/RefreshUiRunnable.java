/*
 * Wraps a screen's refreshUi call in a Runnable, so an observer callback can hand it to
 * runOnUiThread, as SensorDetailActivity.update does.
 */
package com.ralvovo.dragon.automation;

import com.ralvovo.dragon.BaseActivity;

/**
 * Redraws an automation screen on the UI thread after the device tree changed.
 */
class RefreshUiRunnable implements Runnable {
	final BaseActivity activity;

	RefreshUiRunnable(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.refreshUi();
	}
}
