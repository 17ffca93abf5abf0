/*
 * Click listener of the delete button on the event query screen: it checks that events are
 * selected and none is pending, and only then asks for confirmation.
 */
package com.ralvovo.dragon.event;

import android.view.View;

import com.ralvovo.devicemanager.EventPager;
import com.ralvovo.dragon.AppUtils;
import com.ralvovo.sharpdragon.R;

class DeleteEventsClickListener implements View.OnClickListener {
    final OGQueryEventActivity activity;

    DeleteEventsClickListener(OGQueryEventActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Selections live in the shared static EventPager.selectedEvents set, so an empty set
        // gives a toast and no dialog.
        if (EventPager.selectedEvents.isEmpty()) {
            AppUtils.showToast(activity, activity.getString(R.string.please_checked), false);
        } else if (!activity.isNoEventPending()) {
            AppUtils.showMessage(activity, activity.getString(R.string.event_pending), true);
        } else {
            // The DeleteEventsConfirmListener passed last carries out the deletion once it is
            // confirmed.
            AppUtils.buildConfirmDialog(activity, R.string.app_title, R.string.is_delete_events, R.string.no,
                    R.string.yes, null, new DeleteEventsConfirmListener(this)).show();
        }
    }
}
