/*
 * Fills the event detail fragment's list and then requests the snapshots it lacks. It loads the
 * current items from EventPager into the fragment, wraps them with the event in an EventDetails
 * adapter and sets that adapter on the list view, which Android requires on the UI thread. Then it
 * walks the items and asks EventSender for a snapshot of each event and camera pair that
 * EventPager has no snapshot for.
 */
package com.ralvovo.dragon.event;

import android.util.Log;

import com.ralvovo.devicemanager.EventPager;
import com.ralvovo.devicemanager.EventSender;
import com.ralvovo.devicemodel.IpcamInfo;
import com.ralvovo.dragon.ui.EventDetails;

import java.util.ArrayList;

class EventDetailLoader implements Runnable {
    final OGEventDetailFragment fragment;

    EventDetailLoader(OGEventDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Any exception is printed and ends the run. Requests for the remaining items are then
        // skipped.
        try {
            fragment.events = EventPager.getInstance().getEventItems();
            fragment.eventDetails = new EventDetails(fragment.getActivity(), fragment.events, fragment.event);
            fragment.eventDetails.notifyDataSetChanged();
            fragment.eventListView.setAdapter(fragment.eventDetails);
            // The cast assumes every event item is an IpcamInfo. Any other type makes the loop
            // throw into the catch below.
            for (IpcamInfo info : (ArrayList<IpcamInfo>) fragment.events) {
                EventPager eventPager = EventPager.getInstance();
                String eventId = info.getEventId();
                String ipcamId = info.getIpcamId();
                if (!eventPager.hasSnapshot(eventId, ipcamId)) {
                    Log.i("EventDetailAct", "----- no snapshot for eventId:" + eventId + " ipcamId:" + ipcamId + " mgr:" + eventPager);
                    EventSender.getInstance().requestSnapshot(eventId, ipcamId, 1, 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
