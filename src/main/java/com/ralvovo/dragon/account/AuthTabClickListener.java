/*
 * The view must be a ToggleButton. A tap has already toggled it off before onClick runs, and
 * setting it checked again means the tab never shows as unselected.
 */
package com.ralvovo.dragon.account;

import android.view.View;
import android.widget.ToggleButton;

/**
 * The users tab is this screen: it stays checked.
 */
class AuthTabClickListener implements View.OnClickListener {
    final OGAuthorizedUsersActivity activity;

    AuthTabClickListener(OGAuthorizedUsersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ((ToggleButton) view).setChecked(true);
    }
}
