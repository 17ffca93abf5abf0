/*
 * Keeps the uids array supplied by the caller; the click itself is handled by
 * DialogDismissListener.
 */
package com.ralvovo.dragon;

/**
 * Choice in the hotline list (uids by row): closes the list.
 */
class HotlineSelectListener extends DialogDismissListener {
	final CharSequence[] uids;

	HotlineSelectListener(ObserverNotifier notifier, CharSequence[] uids) {
		super(notifier);
		this.uids = uids;
	}
}
