/*
 * A Runnable that maps a locator interval key to its display label through two parallel string
 * arrays and shows that label in the interval row.
 */
package com.ralvovo.dragon.device;

import com.ralvovo.sharpdragon.R;

/**
 * Shows the locator's update interval by the label of its key.
 */
class UpdateIntervalRunnable implements Runnable {
	final OGDeviceModifySensorActivity activity;
	final String interval;

	UpdateIntervalRunnable(OGDeviceModifySensorActivity activity, String interval) {
		this.activity = activity;
		this.interval = interval;
	}

	@Override
	public void run() {
		String[] keys = activity.getResources().getStringArray(R.array.locator_interval_key_list);
		String[] labels = activity.getResources().getStringArray(R.array.locator_interval_display_list);
		// keys and labels match by index, so both arrays need the same length and order; the
		// compare ignores case, and a key found nowhere leaves the row's text unchanged.
		for (int i = 0; i < keys.length; i++) {
			if (keys[i].equalsIgnoreCase(interval))
				activity.locatorIntervalValue.setText(labels[i]);
		}
	}
}
