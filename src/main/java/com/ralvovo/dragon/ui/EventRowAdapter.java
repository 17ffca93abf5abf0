package com.ralvovo.dragon.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralvovo.devicemanager.EventPager;
import com.ralvovo.devicemodel.EventItem;
import com.ralvovo.sharpdragon.R;

import java.util.ArrayList;

/**
 * Event rows: trigger device (bold while unread) and time; in edit mode a box selects the event.
 */
public class EventRowAdapter extends ItemListAdapter {
    private final View.OnClickListener checkListener = new EventCheckClickListener();

    public EventRowAdapter(Context context, ArrayList events) {
        super(context, new ArrayList(events));
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        if (row == null)
            row = LayoutInflater.from(context).inflate(R.layout.event_item, parent, false);
        EventItem event = (EventItem) items.get(position);
        TextView text = (TextView) row.findViewById(R.id.eventText);
        text.setText(event.getTriggerDevice());
        text.setTypeface(null, "0".equals(event.getReadFlag()) ? Typeface.BOLD : Typeface.NORMAL);
        ((TextView) row.findViewById(R.id.eventTime)).setText(event.getTriggerTime());
        String key = event.getOpuUid() + ":" + event.getEventId();
        CheckBox check = (CheckBox) row.findViewById(R.id.eventCheck);
        check.setVisibility(EventPager.editMode ? View.VISIBLE : View.GONE);
        check.setChecked(EventPager.selectedEvents.contains(key));
        check.setTag(key);
        check.setOnClickListener(checkListener);
        return row;
    }
}
