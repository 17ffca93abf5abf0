/*
 * Renames the matching device in place in the list activity's devices, then refreshes the adapter.
 */
package com.ralvovo.dragon.device;

import com.ralvovo.devicemodel.DeviceInfo;

/**
 * Shows the new name of a renamed OPU.
 */
class RenameDeviceRunnable implements Runnable {
	final OGDeviceListActivity activity;
	final String duid;
	final String newName;

	RenameDeviceRunnable(OGDeviceListActivity activity, String duid, String newName) {
		this.activity = activity;
		this.duid = duid;
		this.newName = newName;
	}

	@Override
	public void run() {
		// A null device list skips the rename but still refreshes; otherwise every entry whose UID
		// equals duid is renamed, not just the first.
		if (activity.devices != null) {
			for (Object device : activity.devices) {
				if (((DeviceInfo) device).getUid().equals(duid))
					((DeviceInfo) device).setDisplayName(newName);
			}
		}
		activity.adapter.refresh();
	}
}
