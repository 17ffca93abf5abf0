/*
 * Carries the conference id and subject with the notifier; a click runs the inherited dismiss.
 */
package com.ralvovo.dragon;

/**
 * "View" of a conference invitation: closes the notice.
 */
class ConfViewListener extends DialogDismissListener {
	final String confId;
	final String subject;

	ConfViewListener(ObserverNotifier notifier, String confId, String subject) {
		super(notifier);
		this.confId = confId;
		this.subject = subject;
	}
}
