/*
 * Inherits onClick unchanged; the notifier only goes to the parent.
 */
package com.ralvovo.dragon;

/**
 * Closes its notice dialog.
 */
class BatteryReminderNoListener extends DialogDismissListener {

	BatteryReminderNoListener(ObserverNotifier notifier) {
		super(notifier);
	}
}
