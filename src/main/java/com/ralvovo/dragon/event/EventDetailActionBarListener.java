/*
 * Routes action bar clicks on the event detail screen. An index of -1 finishes the host activity.
 * The siren item asks EventSender to sound the siren on the device that raised the fragment's
 * current event.
 */
package com.ralvovo.dragon.event;

import com.ralvovo.devicemanager.EventSender;
import com.ralvovo.dragon.actionbar.ActionBarCallback;
import com.ralvovo.sharpdragon.R;

class EventDetailActionBarListener implements ActionBarCallback {
    final OGEventDetailFragment fragment;

    EventDetailActionBarListener(OGEventDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onActionItemClick(int index) {
        if (index == -1) {
            fragment.getActivity().finish();
        } else {
            switch (fragment.actionBar.getItem(index).getId()) {
                case R.id.action_bar_siren:
                    // If no event is loaded yet, the siren click is ignored.
                    if (fragment.event != null) {
                        EventSender.getInstance().triggerSiren(fragment.event.getDeviceId());
                    }
                    break;
            }
        }
    }
}
