/*
 * Inherits onClick unchanged; the notifier only goes to the parent.
 */
package com.ralvovo.dragon;

/**
 * Closes its notice dialog.
 */
class ArmStateListener extends DialogDismissListener {

	ArmStateListener(ObserverNotifier notifier) {
		super(notifier);
	}
}
