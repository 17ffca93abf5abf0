package com.ralvovo.dragon.event;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.adapters.NumericWheelAdapter;
import antistatic.spinnerwheel.OnWheelScrollListener;

import com.ralvovo.device.DateUtil;

import java.util.Calendar;

class MonthWheelListener implements OnWheelScrollListener {
		final OGStorageSearchActivity activity;
		MonthWheelListener(OGStorageSearchActivity activity) {
			this.activity = activity;
		}
		
		@Override
		public void onScrollingStarted(AbstractWheel wheel) {
			
		}

		@Override
		public void onScrollingFinished(AbstractWheel wheel) {
			// The wheel index is zero-based like Calendar.MONTH. The day wheel is rebuilt to the
			// new month's length, e.g. 28 or 29 items for February. add keeps the year and moves a
			// day past the new month's end, e.g. the 31st, to its last day.
			activity.calendar.add(Calendar.MONTH, wheel.getCurrentItem() - activity.calendar.get(Calendar.MONTH));
			activity.dayWheel.setViewAdapter(new NumericWheelAdapter(activity, 1, activity.calendar.getActualMaximum(Calendar.DATE)));
			if (activity.editingStart)
				activity.startText.setText(DateUtil.formatDate(activity.calendar.getTime()));
			else
				activity.endText.setText(DateUtil.formatDate(activity.calendar.getTime()));
			
		}
	}
