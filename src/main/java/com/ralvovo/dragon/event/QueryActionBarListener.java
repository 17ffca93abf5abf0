/*
 * Action bar callback of the event query screen: the back item closes the screen and the edit
 * action toggles edit mode.
 */
package com.ralvovo.dragon.event;

import com.ralvovo.devicemanager.EventPager;
import com.ralvovo.dragon.actionbar.ActionBarCallback;
import com.ralvovo.sharpdragon.R;

class QueryActionBarListener implements ActionBarCallback {
    final OGQueryEventActivity activity;

    QueryActionBarListener(OGQueryEventActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActionItemClick(int index) {
        // Index -1 stands for the back item here; any other index is looked up to find the
        // action's view id.
        if (index == -1) {
            activity.finish();
        } else {
            switch (activity.actionBar.getItem(index).getId()) {
                case R.id.action_bar_edit:
                    // Turning edit mode off drops all selections; the list is then redrawn
                    // directly, which also shows or hides the delete bar.
                    EventPager.editMode = !EventPager.editMode;
                    if (!EventPager.editMode)
                        EventPager.selectedEvents.clear();
                    new EventListRefresher(activity).run();
                    break;
            }
        }
    }
}
