package com.ralvovo.dragon.ui;

import android.widget.AbsListView;

import com.ralvovo.devicemanager.EventPager;
import com.ralvovo.devicemanager.EventSender;
import com.ralvovo.devicemodel.EventList;
import com.ralvovo.dragon.AppUtils;
import com.ralvovo.sharpdragon.R;

import java.util.ArrayList;

/**
 * Saves the scroll position while scrolling and requests the next 20 events when the user stops at
 * the bottom.
 */
class EventScrollListener implements AbsListView.OnScrollListener {
    final EventPagerAdapter owner;
    private boolean reachedEnd;
    private EventList eventList;
    
    EventScrollListener(EventPagerAdapter owner, EventList eventList) {
        this.owner = owner;
        reachedEnd = false;
        this.eventList = eventList;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, first visible 10 with 8 visible gives lastVisible 18.
        owner.lastVisible = firstVisibleItem + visibleItemCount;

        if(owner.lastVisible == totalItemCount && totalItemCount > 0) {
            reachedEnd = true;
        }

        // The position is saved on every scroll callback unless the list is idle.
        if(owner.scrollState != SCROLL_STATE_IDLE) {
            owner.saveScrollPosition(view, eventList);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        owner.scrollState = scrollState;
        if(reachedEnd) {
            if(scrollState == SCROLL_STATE_IDLE) {
                ArrayList events = eventList.getEvents();
                // A further page is requested only after at least one full page of 20 has loaded.
                if(events != null && events.size() >= 20) {
                    // EventPager.eventsLoading must be 0 for a request to go out. It is set to 1 just
                    // before requesting, so later idle events do not request again while it stays
                    // non-zero.
                    if(events.size() == owner.lastVisible && EventPager.eventsLoading == 0) {
                        if(owner.lastVisible != 0) {
                            EventPager.eventsLoading = 1;
                            if(events.size() < eventList.getTotalCount()) {
                                owner.saveScrollPosition(view, eventList);
                                AppUtils.showToast(owner.context, owner.context.getString(R.string.please_wait), false);
                                // Asks for 20 events starting after the last visible one. For
                                // example, lastVisible 20 asks from 21.
                                EventSender.getInstance().requestEvents(20, owner.lastVisible + 1, eventList.getUid(), "-1");
                            }
                        }
                    }
                    // reachedEnd is cleared only inside this branch. With fewer than 20 events it
                    // stays set.
                    reachedEnd = false;
                }
            }
        }
    }
}
