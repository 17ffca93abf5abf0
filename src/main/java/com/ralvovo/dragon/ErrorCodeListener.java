/*
 * Inherits onClick unchanged; the notifier only goes to the parent.
 */
package com.ralvovo.dragon;

/**
 * Closes its notice dialog.
 */
class ErrorCodeListener extends DialogDismissListener {

	ErrorCodeListener(ObserverNotifier notifier) {
		super(notifier);
	}
}
