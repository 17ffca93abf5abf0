/*
 * Inherits onClick unchanged; the notifier only goes to the parent.
 */
package com.ralvovo.dragon;

/**
 * Closes its notice dialog.
 */
class EventInfoCloseListener extends DialogDismissListener {

	EventInfoCloseListener(ObserverNotifier notifier) {
		super(notifier);
	}
}
