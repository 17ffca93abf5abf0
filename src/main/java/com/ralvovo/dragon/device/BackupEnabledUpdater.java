/*
 * Sets the backup toggle's checked state from a value captured at construction; it touches a view,
 * so it is meant for the UI thread.
 */
package com.ralvovo.dragon.device;

/**
 * Shows whether backup is on.
 */
class BackupEnabledUpdater implements Runnable {
	final OGManageBackupActivity activity;
	final boolean enabled;

	BackupEnabledUpdater(OGManageBackupActivity activity, boolean enabled) {
		this.activity = activity;
		this.enabled = enabled;
	}

	@Override
	public void run() {
		activity.backupToggle.setChecked(enabled);
	}
}
