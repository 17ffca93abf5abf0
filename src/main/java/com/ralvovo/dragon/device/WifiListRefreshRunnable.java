/*
 * A Runnable that gives the activity's preferred networks to its adapter, rebuilds the adapter's
 * list and only then tells the list view the data changed.
 */
package com.ralvovo.dragon.device;

/**
 * Shows the camera's Wi-Fi networks as last received.
 */
class WifiListRefreshRunnable implements Runnable {
	final OGWifiApListActivity activity;

	WifiListRefreshRunnable(OGWifiApListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.adapter.setPreferredNetworks(activity.preferredNetworks());
		activity.adapter.rebuildList();
		activity.adapter.notifyDataSetChanged();
	}
}
