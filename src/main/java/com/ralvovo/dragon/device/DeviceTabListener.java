/*
 * Clicking the device tab checks it again, since a ToggleButton click would otherwise uncheck the
 * tab of the screen already shown.
 */
package com.ralvovo.dragon.device;

import android.view.View;
import android.widget.ToggleButton;

/**
 * The device tab is this screen: it stays checked.
 */
class DeviceTabListener implements View.OnClickListener {
	final OGDeviceListActivity activity;

	DeviceTabListener(OGDeviceListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		((ToggleButton) v).setChecked(true);
	}
}
