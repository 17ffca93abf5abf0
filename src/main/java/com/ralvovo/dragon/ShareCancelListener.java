/*
 * Adds no behaviour of its own; all click handling comes from DialogDismissListener.
 */
package com.ralvovo.dragon;

/**
 * Closes its notice dialog.
 */
class ShareCancelListener extends DialogDismissListener {

	ShareCancelListener(ObserverNotifier notifier) {
		super(notifier);
	}
}
