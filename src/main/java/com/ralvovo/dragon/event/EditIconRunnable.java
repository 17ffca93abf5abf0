/*
 * Puts the edit icon back on the event activity's edit button, doing nothing while that button is
 * null.
 */
package com.ralvovo.dragon.event;

import com.ralvovo.sharpdragon.R;

class EditIconRunnable implements Runnable {
    final OGEventActivity activity;

    EditIconRunnable(OGEventActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.editButton != null)
            activity.editButton.setImageResource(R.drawable.ic_menu_edit);
    }
}
