/*
 * Item listener of the event query list: in edit mode it toggles selection keys in the shared
 * EventPager.selectedEvents set, otherwise it starts OGEventDetailActivity with the tapped event.
 */
package com.ralvovo.dragon.event;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.ralvovo.devicemanager.EventPager;
import com.ralvovo.devicemodel.EventItem;

/**
 * In edit mode selects or unselects the tapped event; otherwise opens its details.
 */
class QueryEventItemClickListener implements AdapterView.OnItemClickListener {
    final OGQueryEventActivity activity;

    QueryEventItemClickListener(OGQueryEventActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EventItem event = (EventItem) parent.getItemAtPosition(position);
        if (EventPager.editMode) {
            // The key is the OPU uid and the event id joined by a colon, e.g. "A1:42", so equal
            // event ids from different OPUs stay apart.
            String key = event.getOpuUid() + ":" + event.getEventId();
            // remove returns false when the key was absent, so a single call tells which way to
            // toggle.
            if (!EventPager.selectedEvents.remove(key))
                EventPager.selectedEvents.add(key);
            ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
        } else {
            // The event travels as an Intent extra, so EventItem must be Parcelable or
            // Serializable.
            activity.startActivity(new Intent(activity, OGEventDetailActivity.class).putExtra("event", event));
        }
    }
}
