/*
 * Dialog button handler for a new-event notice. It closes the dialog, then opens the screen stored
 * at TILE_SCREENS index 1.
 */
package com.ralvovo.dragon;

import android.content.DialogInterface;
import android.content.Intent;

import com.ralvovo.model.Event;

/**
 * "View" of a new event: opens the events screen.
 */
class EventViewListener extends DialogDismissListener {
	final Event event;

	EventViewListener(ObserverNotifier notifier, Event event) {
		super(notifier);
		this.event = event;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// The notifier holds no activity when no screen is attached; in that case the dialog only
		// closes and nothing is started.
		if (notifier.activity != null)
			notifier.activity.startActivity(new Intent().setClassName(notifier.activity, OGFamilyAppActivity.TILE_SCREENS[1]));
	}
}
