/*
 * Builds the confirm dialog for restarting or removing a device and, on confirmation, sends the
 * matching command through DeviceCommandSender. The restart flag picks both the question text and
 * the command.
 */
package com.ralvovo.dragon.listener.device;

import android.app.Activity;
import android.content.DialogInterface;

import com.ralvovo.devicemanager.DeviceCommandSender;
import com.ralvovo.dragon.AppUtils;
import com.ralvovo.sharpdragon.R;

/**
 * Yes of the restart or remove question sends that command for the device.
 */
public class DeviceCommandListener implements DialogInterface.OnClickListener {
	final String tid;
	final String duid;
	final boolean restart;

	DeviceCommandListener(String tid, String duid, boolean restart) {
		this.tid = tid;
		this.duid = duid;
		this.restart = restart;
	}

	/** Asks before restarting or removing the device. */
	public static void ask(Activity activity, String tid, String duid, boolean restart) {
		// The listener built here carries tid, duid and the flag, so onClick needs nothing from
		// the activity.
		AppUtils.createConfirmDialog(activity, R.string.notic, restart ? R.string.confirm_restart : R.string.confirm_remove,
				R.string.yes, R.string.no, new DeviceCommandListener(tid, duid, restart)).show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A restart needs only duid; removal also sends tid.
		if (restart)
			DeviceCommandSender.getInstance().restartDevice(duid);
		else
			DeviceCommandSender.getInstance().removeDevice(tid, duid);
	}
}
