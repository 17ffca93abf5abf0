package com.ralvovo.dragon.ui;

import android.view.View;

import com.ralvovo.devicemanager.EventPager;

/**
 * Adds the tapped row's event ("uid:eventId", the box's tag) to the selection, or removes it.
 */
class EventCheckClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        if (!EventPager.selectedEvents.remove(v.getTag()))
            EventPager.selectedEvents.add(v.getTag());
    }
}
