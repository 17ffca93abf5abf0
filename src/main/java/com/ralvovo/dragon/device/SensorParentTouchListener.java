/*
 * Hides the soft keyboard from the touched view's window on every touch of the sensor settings
 * screen; the activity is used only to reach the input method service.
 */
package com.ralvovo.dragon.device;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * A touch on the screen hides the keyboard; the touch goes on to the view.
 */
class SensorParentTouchListener implements View.OnTouchListener {
	final OGDeviceModifySensorActivity activity;

	SensorParentTouchListener(OGDeviceModifySensorActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
		// Returning false leaves the event unconsumed, so the touched view still handles it as
		// usual.
		return false;
	}
}
