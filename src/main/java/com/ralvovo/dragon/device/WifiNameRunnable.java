/*
 * A Runnable holding a network name that sets it as the text of the camera settings screen's Wi-Fi
 * row.
 */
package com.ralvovo.dragon.device;

/**
 * Shows the name of the camera's home Wi-Fi network.
 */
class WifiNameRunnable implements Runnable {
	final OGDeviceModifyIpcamActivity activity;
	final String ssid;

	WifiNameRunnable(OGDeviceModifyIpcamActivity activity, String ssid) {
		this.activity = activity;
		this.ssid = ssid;
	}

	@Override
	public void run() {
		activity.wifiNetworkName.setText(ssid);
	}
}
