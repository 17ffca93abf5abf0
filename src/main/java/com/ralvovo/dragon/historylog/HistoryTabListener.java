/*
 * Click listener of the history tab that checks the toggle again, undoing the uncheck that a
 * second tap on a ToggleButton causes.
 */
package com.ralvovo.dragon.historylog;

import android.view.View;
import android.widget.ToggleButton;

/**
 * The history tab is this screen: it stays checked.
 */
class HistoryTabListener implements View.OnClickListener {
    final OGHistoryLogActivity activity;

    HistoryTabListener(OGHistoryLogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ((ToggleButton) v).setChecked(true);
    }
}
