/*
 * Opens the event detail screen for the tapped row, passing its EventItem as the "event" extra.
 */
package com.ralvovo.dragon.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralvovo.devicemodel.EventItem;
import com.ralvovo.dragon.event.OGEventDetailActivity;

class EventItemClickListener implements AdapterView.OnItemClickListener {
    final EventPagerAdapter owner;
    
    EventItemClickListener(EventPagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        try {
            Intent intent = new Intent();
            // A null row is ignored. Any exception, such as a row that is not an EventItem, is
            // caught, and the tap then has no effect.
            EventItem e = (EventItem) parent.getItemAtPosition(position);
            if(e != null) {
                intent.putExtra("event", e);
                intent.setClass(owner.context, OGEventDetailActivity.class);
                owner.context.startActivity(intent);
            }
        } catch(Exception e) {

        }
    }
}
