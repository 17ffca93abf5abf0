/*
 * Inherits onClick unchanged; the notifier only goes to the parent.
 */
package com.ralvovo.dragon;

/**
 * Closes its notice dialog.
 */
class ConfCancelListener extends DialogDismissListener {

	ConfCancelListener(ObserverNotifier notifier) {
		super(notifier);
	}
}
