/*
 * Unchecks the tapped home tab and closes the authorized-users screen.
 */
package com.ralvovo.dragon.account;

import android.view.View;
import android.widget.ToggleButton;

/**
 * The home tab leaves for the home screen.
 */
class HomeTabClickListener implements View.OnClickListener {
    final OGAuthorizedUsersActivity activity;

    HomeTabClickListener(OGAuthorizedUsersActivity activity) {
        this.activity = activity;
    }

    /**
     * The view is cast, so this listener must only be set on a ToggleButton.
     */
    @Override
    public void onClick(View view) {
        ((ToggleButton) view).setChecked(false);
        activity.finish();
    }
}
