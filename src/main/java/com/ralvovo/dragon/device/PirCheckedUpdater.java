/*
 * Sets the PIR toggle from a captured flag; setChecked fires no click listener, so showing a
 * device answer sends no new command.
 */
package com.ralvovo.dragon.device;

/**
 * Shows whether PIR detection is on.
 */
class PirCheckedUpdater implements Runnable {
	final OGMotionSensitivityModifyActivity activity;
	final boolean checked;

	PirCheckedUpdater(OGMotionSensitivityModifyActivity activity, boolean checked) {
		this.activity = activity;
		this.checked = checked;
	}

	@Override
	public void run() {
		activity.pirToggle.setChecked(checked);
	}
}
