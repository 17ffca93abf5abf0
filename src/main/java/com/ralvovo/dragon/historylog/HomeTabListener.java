/*
 * Click listener of the home tab that unchecks it again and finishes the history log activity,
 * returning to the screen below it.
 */
package com.ralvovo.dragon.historylog;

import android.view.View;
import android.widget.ToggleButton;

/**
 * The home tab leaves for the home screen.
 */
class HomeTabListener implements View.OnClickListener {
    final OGHistoryLogActivity activity;

    HomeTabListener(OGHistoryLogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ((ToggleButton) v).setChecked(false);
        activity.finish();
    }
}
