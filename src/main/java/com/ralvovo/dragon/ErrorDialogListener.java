/*
 * Inherits onClick unchanged; the notifier only goes to the parent.
 */
package com.ralvovo.dragon;

/**
 * Closes its notice dialog.
 */
class ErrorDialogListener extends DialogDismissListener {

	ErrorDialogListener(ObserverNotifier notifier) {
		super(notifier);
	}
}
