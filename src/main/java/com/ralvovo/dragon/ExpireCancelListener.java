/*
 * Adds no behaviour of its own; all click handling comes from DialogDismissListener.
 */
package com.ralvovo.dragon;

/**
 * Closes its notice dialog.
 */
class ExpireCancelListener extends DialogDismissListener {

	ExpireCancelListener(ObserverNotifier notifier) {
		super(notifier);
	}
}
