/*
 * A Runnable that looks up the resolution key in EventStrings.resolutionLabelIds and shows the
 * matching string resource in the resolution row.
 */
package com.ralvovo.dragon.device;

import com.ralvovo.device.EventStrings;

/**
 * Shows the camera's resolution by the label of its key; an unknown key shows nothing.
 */
class VideoSizeRunnable implements Runnable {
	final OGDeviceModifyIpcamActivity activity;
	final String size;

	VideoSizeRunnable(OGDeviceModifyIpcamActivity activity, String size) {
		this.activity = activity;
		this.size = size;
	}

	@Override
	public void run() {
		// A null label means the key has no entry, so the row is cleared to empty text instead of
		// being looked up as a resource.
		Integer label = EventStrings.resolutionLabelIds.get(size);
		activity.resolutionValue.setText(label == null ? "" : activity.getString(label));
	}
}
