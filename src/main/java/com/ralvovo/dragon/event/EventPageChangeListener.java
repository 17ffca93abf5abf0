/*
 * Keeps the event activity's currentPage equal to the selected pager page and calls updatePage for
 * it; scroll callbacks are ignored. EventListUpdater later reads currentPage to reselect the page
 * and its scroll position.
 */
package com.ralvovo.dragon.event;

import android.support.v4.view.ViewPager.OnPageChangeListener;

class EventPageChangeListener implements OnPageChangeListener {
    final OGEventActivity activity;

    EventPageChangeListener(OGEventActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int position) {
        activity.currentPage = position;
        activity.updatePage(position);
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }
}
