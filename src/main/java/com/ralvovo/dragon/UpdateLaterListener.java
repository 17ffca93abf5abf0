/*
 * Adds no behaviour of its own; all click handling comes from DialogDismissListener.
 */
package com.ralvovo.dragon;

/**
 * Closes its notice dialog.
 */
class UpdateLaterListener extends DialogDismissListener {

	UpdateLaterListener(ObserverNotifier notifier) {
		super(notifier);
	}
}
