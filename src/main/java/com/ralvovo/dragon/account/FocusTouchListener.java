/*
 * Hides the modify-users screen's keyboard on any touch of the view this listener is set on.
 */
package com.ralvovo.dragon.account;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching the background hides the keyboard; the touch goes on to the view.
 */
class FocusTouchListener implements View.OnTouchListener {
    final OGAuthorizedModifyUsersActivity activity;

    FocusTouchListener(OGAuthorizedModifyUsersActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        activity.hideKeyboard();
        // Returning false leaves the touch unconsumed, so the view and its children still handle
        // it.
        return false;
    }
}
