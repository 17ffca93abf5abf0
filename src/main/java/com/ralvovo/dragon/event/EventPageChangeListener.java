package com.ralvovo.dragon.event;

import android.support.v4.view.af;

class EventPageChangeListener implements af {
    final OGEventActivity activity;

    EventPageChangeListener(OGEventActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(int i, float v, int i1) {
    }

    /**
     * The page is stored before updatePage so later list rebuilds restore the same page.
     */
    @Override
    public void b_(int position) {
        activity.currentPage = position;
        activity.updatePage(position);
    }

    @Override
    public void b(int i) {
    }
}
