package com.ralvovo.dragon.device;

import android.support.v4.view.af;

/**
 * Page changes of the device pager; the pager itself keeps the current page.
 */
class DevicePageListener implements af {
	final OGDeviceListActivity activity;

	DevicePageListener(OGDeviceListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void b_(int position) {
	}

	@Override
	public void b(int state) {
	}
}
