/*
 * OK handler of a notice dialog on the camera settings screen; it only dismisses the dialog.
 */
package com.ralvovo.dragon.device;

import android.content.DialogInterface;

/**
 * OK of a camera notice.
 */
class NoticeDialogListener implements DialogInterface.OnClickListener {
	final OGDeviceModifyIpcamActivity activity;

	NoticeDialogListener(OGDeviceModifyIpcamActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
