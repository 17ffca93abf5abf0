/*
 * A click on the home tab calls openFamilyApp on the device list activity.
 */
package com.ralvovo.dragon.device;

import android.view.View;

/**
 * The home tab opens the home screen.
 */
class HomeTabListener implements View.OnClickListener {
	final OGDeviceListActivity activity;

	HomeTabListener(OGDeviceListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openFamilyApp();
	}
}
