/*
 * Keeps the notice data and the sensor next to the notifier, and a click runs the inherited
 * onClick, which only dismisses.
 */
package com.ralvovo.dragon;

import com.ralvovo.devicemodel.DeviceCapability;

/**
 * "Yes" to the low-battery reminder of a sensor: closes the reminder.
 */
class BatteryReminderYesListener extends DialogDismissListener {
	final NoticeData data;
	final DeviceCapability sensor;

	BatteryReminderYesListener(ObserverNotifier notifier, NoticeData data, DeviceCapability sensor) {
		super(notifier);
		this.data = data;
		this.sensor = sensor;
	}
}
