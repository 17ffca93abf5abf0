/*
 * OK handler of the backup notice dialog; it only dismisses the dialog and changes no backup
 * state.
 */
package com.ralvovo.dragon.device;

import android.content.DialogInterface;

/**
 * OK of the "backup in progress" notice.
 */
class BackupStartNoticeListener implements DialogInterface.OnClickListener {
	final OGManageBackupActivity activity;

	BackupStartNoticeListener(OGManageBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
