package com.ralvovo.dragon.event;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelScrollListener;

import com.ralvovo.device.DateUtil;

import java.util.Calendar;

class YearWheelListener implements OnWheelScrollListener {
		final OGStorageSearchActivity activity;
		YearWheelListener(OGStorageSearchActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onScrollingStarted(AbstractWheel wheel) {
			
		}

		@Override
		public void onScrollingFinished(AbstractWheel wheel) {
			// The wheel index maps through years, e.g. index 24 sets 2024. add moves 29 February
			// to the 28th in a year that has none.
			activity.calendar.add(Calendar.YEAR, activity.years[wheel.getCurrentItem()] - activity.calendar.get(Calendar.YEAR));
			if (activity.editingStart)
				activity.startText.setText(DateUtil.formatDate(activity.calendar.getTime()));
			else
				activity.endText.setText(DateUtil.formatDate(activity.calendar.getTime()));
		}
	}
