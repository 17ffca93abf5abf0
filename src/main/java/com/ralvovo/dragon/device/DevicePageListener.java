/*
 * Page-change listener for the device pager that adds no behavior to PageChangeListener and only
 * holds the list activity.
 */
package com.ralvovo.dragon.device;

import com.ralvovo.dragon.adapter.listener.PageChangeListener;

/**
 * Page changes of the device pager; the pager itself keeps the current page.
 */
class DevicePageListener extends PageChangeListener {
	final OGDeviceListActivity activity;

	DevicePageListener(OGDeviceListActivity activity) {
		this.activity = activity;
	}
}
