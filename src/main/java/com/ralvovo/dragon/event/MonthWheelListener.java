package com.ralvovo.dragon.event;

import antistatic.spinnerwheel.AbstractWheel;

import com.ralvovo.device.DateUtil;

import java.util.Calendar;

class MonthWheelListener implements antistatic.spinnerwheel.i {
		final OGStorageSearchActivity activity;
		MonthWheelListener(OGStorageSearchActivity activity) {
			this.activity = activity;
		}
		
		@Override
		public void a(AbstractWheel wheel) {
			
		}

		@Override
		public void b(AbstractWheel wheel) {
			// The wheel index is zero-based like Calendar.MONTH. The day wheel is rebuilt to the
			// new month's length, e.g. 28 or 29 items for February. add keeps the year and moves a
			// day past the new month's end, e.g. the 31st, to its last day.
			activity.calendar.add(Calendar.MONTH, wheel.j() - activity.calendar.get(Calendar.MONTH));
			activity.dayWheel.a(new antistatic.spinnerwheel.a.d(activity, 1, activity.calendar.getActualMaximum(Calendar.DATE)));
			if (activity.editingStart)
				activity.startText.setText(DateUtil.formatDate(activity.calendar.getTime()));
			else
				activity.endText.setText(DateUtil.formatDate(activity.calendar.getTime()));
			
		}
	}
