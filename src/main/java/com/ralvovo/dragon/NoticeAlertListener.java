/*
 * Adds no behaviour of its own; all click handling comes from DialogDismissListener.
 */
package com.ralvovo.dragon;

/**
 * Closes its notice dialog.
 */
class NoticeAlertListener extends DialogDismissListener {

	NoticeAlertListener(ObserverNotifier notifier) {
		super(notifier);
	}
}
