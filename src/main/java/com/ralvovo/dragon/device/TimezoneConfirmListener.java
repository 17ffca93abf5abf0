/*
 * Dialog listener that commits the zone at a list position: it stores the zone id, marks it
 * selected in the list and saves it.
 */
package com.ralvovo.dragon.device;

import android.content.DialogInterface;

/**
 * Yes of the time zone question: the tapped zone is checked and saved.
 */
class TimezoneConfirmListener implements DialogInterface.OnClickListener {
	final OGTimezoneSelectActivity activity;
	final int position;

	TimezoneConfirmListener(OGTimezoneSelectActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// position indexes timezoneIds, so it must still match the list that was tapped; the field
		// is set first because selectTimezone and saveTimezone follow it.
		activity.timezone = activity.timezoneIds[position];
		activity.selectTimezone(activity.timezone);
		activity.saveTimezone();
	}
}
