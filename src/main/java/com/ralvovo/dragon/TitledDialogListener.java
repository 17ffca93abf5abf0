/*
 * Adds no behaviour of its own; all click handling comes from DialogDismissListener.
 */
package com.ralvovo.dragon;

/**
 * Closes its notice dialog.
 */
class TitledDialogListener extends DialogDismissListener {

	TitledDialogListener(ObserverNotifier notifier) {
		super(notifier);
	}
}
