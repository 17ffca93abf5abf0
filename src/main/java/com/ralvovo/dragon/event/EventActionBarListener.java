/*
 * Handles clicks on the event list activity's action bar. An index of -1 closes the activity. The
 * edit item flips the shared static EventPager edit mode, swaps the edit icon and refreshes the
 * pager adapter so the pages redraw. It reads and writes the activity's fields directly.
 */
package com.ralvovo.dragon.event;

import android.widget.ImageView;

import com.ralvovo.devicemanager.EventPager;
import com.ralvovo.dragon.actionbar.ActionBarCallback;
import com.ralvovo.sharpdragon.R;

class EventActionBarListener implements ActionBarCallback {
    final OGEventActivity activity;

    EventActionBarListener(OGEventActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActionItemClick(int index) {
        if (index == -1) {
            activity.finish();
        } else {
            switch (activity.actionBar.getItem(index).getId()) {
                case R.id.action_bar_edit:
                    // The edit button is always read from item 0, not from the clicked index.
                    activity.editButton = (ImageView) activity.actionBar.getItem(0).getView();
                    // With no pages loaded, the edit click does nothing at all.
                    if (activity.pages.size() > 0) {
                        EventPager.editMode = !EventPager.editMode;
                        activity.editButton.setImageResource(R.drawable.ic_menu_edit_gray);
                        if (activity.pagerAdapter != null) {
                            activity.pagerAdapter.refresh();
                        }
                        // Leaving edit mode clears the selected events and restores the normal
                        // icon. Entering it keeps the gray icon set just above.
                        if (!EventPager.editMode) {
                            EventPager.selectedEvents.clear();
                            activity.editButton.setImageResource(R.drawable.ic_menu_edit);
                        }
                    }
                    break;
            }
        }
    }
}
