/*
 * Hands the activity's current devices to the pager adapter and refreshes it, then updates the
 * empty state and redraws the page indicator, so both follow the new list.
 */
package com.ralvovo.dragon.device;

/**
 * Shows the current device list in the pager.
 */
class RefreshDeviceListRunnable implements Runnable {
	final OGDeviceListActivity activity;

	RefreshDeviceListRunnable(OGDeviceListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.adapter.setDevices(activity.devices);
		activity.adapter.refresh();
		activity.updateEmptyState();
		activity.pageIndicator.invalidate();
	}
}
