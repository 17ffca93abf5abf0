package com.ralvovo.dragon.historylog;

import android.support.v4.view.af;

class HistoryLogPageListener implements af {
    final OGHistoryLogActivity activity;

    HistoryLogPageListener(OGHistoryLogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void b(int paramInt) {
    }

    @Override
    public void a(int paramInt1, float paramFloat, int paramInt2) {
    }

    /**
     * Only records the page so the next showHistoryList reopens it. The other callbacks are
     * ignored.
     */
    @Override
    public void b_(int paramInt) {
        activity.currentPage = paramInt;
    }
}
