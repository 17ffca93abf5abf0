/*
 * Any click dismisses the dialog, and the notifier is kept for subclasses.
 */
package com.ralvovo.dragon;

import android.content.DialogInterface;

/**
 * A notice dialog's button that only closes the dialog. The named listeners of ObserverNotifier
 * that do nothing else extend it.
 */
class DialogDismissListener implements DialogInterface.OnClickListener {
	final ObserverNotifier notifier;

	DialogDismissListener(ObserverNotifier notifier) {
		this.notifier = notifier;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is ignored, so one instance serves positive and negative buttons alike.
		dialog.dismiss();
	}
}
