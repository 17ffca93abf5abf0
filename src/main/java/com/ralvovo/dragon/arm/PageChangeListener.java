package com.ralvovo.dragon.arm;

import android.support.v4.view.af;

/**
 * Shows the unit of the page selected; the other callbacks are ignored.
 */
class PageChangeListener implements af {
    final OGArmActivity activity;

    PageChangeListener(OGArmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void b_(int position) {
        activity.showItem(position);
    }

    @Override
    public void b(int state) {
    }
}
