/*
 * Dialog listener that sends one delete request for all events in EventPager.selectedEvents
 * through the EventSender singleton, passing the set as it stands.
 */
package com.ralvovo.dragon.event;

import android.content.DialogInterface;

import com.ralvovo.devicemanager.EventPager;
import com.ralvovo.devicemanager.EventSender;

class DeleteEventsConfirmListener implements DialogInterface.OnClickListener {
    final DeleteEventsClickListener owner;

    DeleteEventsConfirmListener(DeleteEventsClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EventSender.getInstance().deleteEvents(EventPager.selectedEvents);
    }
}
