package com.ralvovo.dragon.historylog;

import android.support.v4.view.af;

class HistoryLogPageListener implements af {
    final OGHistoryLogActivity activity;

    HistoryLogPageListener(OGHistoryLogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void b(int state) {
    }

    @Override
    public void a(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Only records the page so the next showHistoryList reopens it. The other callbacks are
     * ignored.
     */
    @Override
    public void b_(int position) {
        activity.currentPage = position;
    }
}
