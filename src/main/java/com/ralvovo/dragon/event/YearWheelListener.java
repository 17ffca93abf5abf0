package com.ralvovo.dragon.event;

import antistatic.spinnerwheel.AbstractWheel;

import com.ralvovo.device.DateUtil;

import java.util.Calendar;

class YearWheelListener implements antistatic.spinnerwheel.i {
		final OGStorageSearchActivity activity;
		YearWheelListener(OGStorageSearchActivity activity) {
			this.activity = activity;
		}

		@Override
		public void a(AbstractWheel wheel) {
			
		}

		@Override
		public void b(AbstractWheel wheel) {
			// The wheel index maps through years, e.g. index 24 sets 2024. add moves 29 February
			// to the 28th in a year that has none.
			activity.calendar.add(Calendar.YEAR, activity.years[wheel.j()] - activity.calendar.get(Calendar.YEAR));
			if (activity.editingStart)
				activity.startText.setText(DateUtil.formatDate(activity.calendar.getTime()));
			else
				activity.endText.setText(DateUtil.formatDate(activity.calendar.getTime()));
		}
	}
