/*
 * Applies a Dropbox link state to the backup screen through setLinked; it touches views, so it
 * belongs on the UI thread.
 */
package com.ralvovo.dragon.device;

/**
 * Shows whether Dropbox is linked.
 */
class LinkStatusUpdater implements Runnable {
	final OGManageBackupActivity activity;
	final boolean linked;
	final String displayName;

	LinkStatusUpdater(OGManageBackupActivity activity, boolean linked, String displayName) {
		this.activity = activity;
		this.linked = linked;
		this.displayName = displayName;
	}

	@Override
	public void run() {
		activity.setLinked(linked);
	}
}
