/*
 * Touch handler that hides the soft keyboard for the touched view and returns false, so the touch
 * still reaches the view's other handling.
 */
package com.ralvovo.dragon.account;

import android.view.MotionEvent;
import android.view.View;

class ViewTouchListener implements View.OnTouchListener {

    final OGMyProfileEditActivity activity;

    ViewTouchListener(OGMyProfileEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.hideKeyboard(v);
        return false;
    }
}
