/*
 * A Runnable that reloads the query result from EventPager, switches between the list and the
 * no-result text, and shows the delete bar only in edit mode.
 */
package com.ralvovo.dragon.event;

import android.view.View;

import com.ralvovo.devicemanager.EventPager;
import com.ralvovo.dragon.ui.EventRowAdapter;

/**
 * Shows the current query result (or the "no result" text) keeping the scroll position, and the
 * delete button in edit mode.
 */
class EventListRefresher implements Runnable {
    final OGQueryEventActivity activity;

    EventListRefresher(OGQueryEventActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        OGQueryEventActivity a = activity;
        a.queryResult = EventPager.getInstance().getQueryResult();
        // A null result counts as empty, the same as zero events.
        boolean empty = a.queryResult == null || a.queryResult.getCount() == 0;
        a.noResultText.setVisibility(empty ? View.VISIBLE : View.GONE);
        a.eventListView.setVisibility(empty ? View.GONE : View.VISIBLE);
        if (!empty) {
            // The top row's position and pixel offset are read before the new adapter is set,
            // because a new adapter would show the list from the top; with no child row the offset
            // is 0.
            View top = a.eventListView.getChildAt(0);
            a.selection = a.eventListView.getFirstVisiblePosition();
            a.scrollIndex = top == null ? 0 : top.getTop();
            // A fresh adapter is built on every run, then the saved position and offset are put
            // back.
            a.eventListView.setAdapter(new EventRowAdapter(a, a.queryResult.getEvents()));
            a.eventListView.setSelectionFromTop(a.selection, a.scrollIndex);
        }
        // This runs for empty results too, so the delete bar follows EventPager.editMode whatever
        // the list shows.
        a.deleteLayout.setVisibility(EventPager.editMode ? View.VISIBLE : View.GONE);
    }
}
