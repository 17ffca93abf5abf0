/*
 * OK handler of the device list's activation result dialog; it only dismisses the dialog and
 * leaves the list as it is.
 */
package com.ralvovo.dragon.device;

import android.content.DialogInterface;

/**
 * OK of the activation result dialog.
 */
class DialogOkListener implements DialogInterface.OnClickListener {
	final OGDeviceListActivity activity;

	DialogOkListener(OGDeviceListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
