/*
 * Writes the day chosen on the day wheel into the shared calendar and shows the new date in
 * whichever field is being edited.
 */
package com.ralvovo.dragon.event;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelScrollListener;

import com.ralvovo.device.DateUtil;

import java.util.Calendar;

class DayWheelListener implements OnWheelScrollListener {
		final OGStorageSearchActivity activity;
		DayWheelListener(OGStorageSearchActivity activity) {
			this.activity = activity;
		}
		
		@Override
		public void onScrollingStarted(AbstractWheel wheel) {
			
		}

		@Override
		public void onScrollingFinished(AbstractWheel wheel) {
			int day = wheel.getCurrentItem();
			// Wheel indices are zero-based while days start at 1, so index 14 sets the 15th.
			activity.calendar.set(Calendar.DAY_OF_MONTH, day+1);
			if (activity.editingStart)
				activity.startText.setText(DateUtil.formatDate(activity.calendar.getTime()));
			else
				activity.endText.setText(DateUtil.formatDate(activity.calendar.getTime()));
		}
	}
