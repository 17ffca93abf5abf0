/*
 * Opens a yes/no confirmation dialog when delete is tapped. "No" goes to CancelClickListener and
 * "yes" to ConfirmClickListener, both of which reach the selected events and the adapter's context
 * through this object.
 */
package com.ralvovo.dragon.ui;

import android.view.View;

import com.ralvovo.dragon.AppUtils;
import com.ralvovo.sharpdragon.R;

import java.util.ArrayList;

class DeleteClickListener implements View.OnClickListener {
    final EventPagerAdapter owner;
    /**
     * The list is held by reference, not copied, and is checked for emptiness only when the user
     * confirms.
     */
    ArrayList selectedEvents;
    
    public DeleteClickListener(EventPagerAdapter owner, ArrayList selectedEvents) {
        this.owner = owner;
        this.selectedEvents = selectedEvents;
    }

    @Override
    public void onClick(View v) {
        AppUtils.buildConfirmDialog(
                owner.context,
                R.string.app_title,
                R.string.is_delete_events,
                R.string.no,
                R.string.yes,
                new CancelClickListener(this),
                new ConfirmClickListener(this)).show();
    }
}
