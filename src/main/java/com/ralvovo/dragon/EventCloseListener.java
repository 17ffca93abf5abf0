/*
 * Inherits onClick unchanged; the notifier only goes to the parent.
 */
package com.ralvovo.dragon;

/**
 * Closes its notice dialog.
 */
class EventCloseListener extends DialogDismissListener {

	EventCloseListener(ObserverNotifier notifier) {
		super(notifier);
	}
}
