/*
 * Forwards a click on the backup toggle to the activity's onBackupToggle, which starts or stops
 * the backup.
 */
package com.ralvovo.dragon.device;

import android.view.View;

/**
 * The backup toggle starts or stops the backup.
 */
class BackupToggleClickListener implements View.OnClickListener {
	final OGManageBackupActivity activity;

	BackupToggleClickListener(OGManageBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackupToggle();
	}
}
