/*
 * Redraws the event pager after the activity's page list changes. When pages exist, it hides the
 * empty view, hands the pages to the adapter, reselects the current page and restores that page's
 * list scroll position. With no pages, it only shows the empty view.
 */
package com.ralvovo.dragon.event;

import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.ralvovo.sharpdragon.R;

import java.util.ArrayList;

class EventListUpdater implements Runnable {
    final OGEventActivity activity;

    EventListUpdater(OGEventActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Exceptions are caught and ignored without logging.
        try {
            if (activity.pages.size() > 0) {
                Log.i("EventAct", "updateList ui thread --- page size=" + activity.pages.size());
                activity.showEmptyView(false);
                activity.pagerAdapter.setPages(activity.pages);
                activity.pagerAdapter.refresh();
                activity.pageIndicator.setCurrentItem(activity.currentPage);
                // restore previous selection
                activity.updatePage(activity.currentPage);
                // Looks up the page view whose tag equals the current page index, boxed to an
                // Integer. It is null if that page has not been created.
                View view = activity.viewPager.findViewWithTag(activity.currentPage);
                if (view != null) {
                    ListView listView = (ListView) view.findViewById(R.id.eventListView);
                    ArrayList<Integer> params = activity.pagerAdapter.getScrollPosition(activity.currentPage);
                    // The saved pair is the first visible row and its top offset. For example,
                    // [12, -30] puts row 12 at the top, shifted 30 pixels up.
                    listView.setSelectionFromTop(params.get(0), params.get(1));
                }
                // Both callbacks run only when pages exist, and always in this order.
                activity.onListUpdated();
                activity.onListShown();
            } else {
                activity.showEmptyView(true);
            }
        } catch (Exception ex) {
        }
    }
}
