package com.ralvovo.dragon.historylog;

import android.support.v4.view.ViewPager.OnPageChangeListener;

class HistoryLogPageListener implements OnPageChangeListener {
    final OGHistoryLogActivity activity;

    HistoryLogPageListener(OGHistoryLogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int paramInt) {
    }

    @Override
    public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2) {
    }

    /**
     * Only records the page so the next showHistoryList reopens it. The other callbacks are
     * ignored.
     */
    @Override
    public void onPageSelected(int paramInt) {
        activity.currentPage = paramInt;
    }
}
