/*
 * OK handler of the dongle dialog on the OPU settings screen; it only dismisses the dialog, and no
 * setting changes on OK.
 */
package com.ralvovo.dragon.device;

import android.content.DialogInterface;

/**
 * OK of the "3G dongle enabled" dialog.
 */
class DongleEnabledDialogListener implements DialogInterface.OnClickListener {
	final OGDeviceModifyOpuActivity activity;

	DongleEnabledDialogListener(OGDeviceModifyOpuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
