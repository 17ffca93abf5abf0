package com.ralvovo.dragon.ui;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * This class is used to hold view items in the automation list.
 */
final class ViewHolder {
	final AutomationSensorAdapter adapter;
	
	LinearLayout layout;
	TextView nameView;
	TextView valueView;
	
	ViewHolder(AutomationSensorAdapter adapter) {
		this.adapter = adapter;
	}
}
