/*
 * Replaces the backup status list with a new adapter over the given items and stores that adapter
 * in the activity's backupManager field, so later code works on the current one.
 */
package com.ralvovo.dragon.device;

import com.ralvovo.dragon.adapter.BackupStatusAdapter;

import java.util.ArrayList;

/**
 * Shows the backup status of each device.
 */
class BackupListUpdater implements Runnable {
	final OGManageBackupActivity activity;
	final ArrayList items;

	BackupListUpdater(OGManageBackupActivity activity, ArrayList items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public void run() {
		// A new adapter is built on every run rather than updating the old one.
		activity.backupManager = new BackupStatusAdapter(activity, items);
		activity.backupResultList.setAdapter(activity.backupManager);
	}
}
