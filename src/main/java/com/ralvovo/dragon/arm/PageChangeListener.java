/*
 * Forwards the newly selected pager position to OGArmActivity.showItem, so the screen follows the
 * page the user swiped to. Scroll progress and scroll state changes are ignored.
 */
package com.ralvovo.dragon.arm;

import android.support.v4.view.ViewPager.OnPageChangeListener;

/**
 * Shows the unit of the page selected; the other callbacks are ignored.
 */
class PageChangeListener implements OnPageChangeListener {
    final OGArmActivity activity;

    PageChangeListener(OGArmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        activity.showItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
