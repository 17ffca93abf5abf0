/*
 * Stores the history pager's selected page in the activity's currentPage. showHistoryList reads it
 * to reselect the same page after it rebuilds the adapter. Scroll events are ignored.
 */
package com.ralvovo.dragon.historylog;

import android.support.v4.view.ViewPager.OnPageChangeListener;

class HistoryLogPageListener implements OnPageChangeListener {
    final OGHistoryLogActivity activity;

    HistoryLogPageListener(OGHistoryLogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        activity.currentPage = position;
    }
}
