/*
 * Each handle method turns one service message into a localized string and posts it to the
 * notifier's handler with code 132, which NotifierHandler passes to showTextDialog. Strings come
 * from the application object, so no activity is needed.
 */
package com.ralvovo.dragon;

import android.content.Context;
import android.text.TextUtils;

import com.ralvovo.devicemanager.DeviceManager;
import com.ralvovo.protocol.stack.service.command.data.message.ServiceMessage;
import com.ralvovo.sharpdragon.R;

/**
 * Firmware upgrade notices of the units, shown as text notices (code 132): what can be upgraded,
 * the upgrade started, in progress, and its report.
 */
class UpgradeNoticeHandler {
	final ObserverNotifier notifier;

	UpgradeNoticeHandler(ObserverNotifier notifier) {
		this.notifier = notifier;
	}

	private void show(String text) {
		// obtainMessage plus sendToTarget queues the text for the main looper, so the handle
		// methods can be called from any thread.
		notifier.handler.obtainMessage(132, text).sendToTarget();
	}

	private Context context() {
		return OGApplication.getInstance();
	}

	void handleUpgradableAck(ServiceMessage msg) {
		// The list comes from DeviceManager, not from msg. It is joined one entry per line under
		// the heading line.
		show(context().getString(R.string.upgrade_available) + "\n" + TextUtils.join("\n", DeviceManager.getInstance().getUpgradeList()));
	}

	void handleUpgradeNotice(ServiceMessage msg) {
		show(context().getString(R.string.upgrade_started, msg.getValue("NUM")));
	}

	void handleUpgradeProcessing(ServiceMessage msg) {
		show(context().getString(R.string.upgrade_processing));
	}

	void handleUpgradeReport(ServiceMessage msg) {
		// Fills the report string with the SUCCESS, FAILURE and OFFLINE values of msg, in that
		// order.
		show(context().getString(R.string.upgrade_report, msg.getValue("SUCCESS"), msg.getValue("FAILURE"), msg.getValue("OFFLINE")));
	}
}
