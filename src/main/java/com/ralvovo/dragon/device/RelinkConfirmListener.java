/*
 * The positive button of the relink question calls relinkAccount; an AlertDialog button closes its
 * dialog on its own.
 */
package com.ralvovo.dragon.device;

import android.content.DialogInterface;

/**
 * Yes of the re-link question links another Dropbox account.
 */
class RelinkConfirmListener implements DialogInterface.OnClickListener {
	final OGManageBackupActivity activity;

	RelinkConfirmListener(OGManageBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.relinkAccount();
	}
}
