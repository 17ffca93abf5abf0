/*
 * Keeps the unit uid and the sharing uid. On click it dismisses the dialog, then opens the same
 * TILE_SCREENS index 1 screen that EventViewListener opens.
 */
package com.ralvovo.dragon;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * "View" of an event shared by another user of a unit: opens the events screen.
 */
class ShareViewListener extends DialogDismissListener {
	final String opuUid;
	final String sharedUid;

	ShareViewListener(ObserverNotifier notifier, String opuUid, String sharedUid) {
		super(notifier);
		this.opuUid = opuUid;
		this.sharedUid = sharedUid;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// With no activity in the notifier there is nothing to start from, so the dialog only
		// closes.
		if (notifier.activity != null)
			notifier.activity.startActivity(new Intent().setClassName(notifier.activity, OGFamilyAppActivity.TILE_SCREENS[1]));
	}
}
