/*
 * Handles the "yes" answer of the delete confirmation. With no events selected it shows a "please
 * check" toast and stops; otherwise it passes the selected list to EventSender for deletion. The
 * context is reached through DeleteClickListener's EventPagerAdapter.
 */
package com.ralvovo.dragon.ui;

import android.content.DialogInterface;

import com.ralvovo.devicemanager.EventSender;
import com.ralvovo.dragon.AppUtils;
import com.ralvovo.sharpdragon.R;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final DeleteClickListener owner;

    ConfirmClickListener(DeleteClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The shared list is read at click time, so it reflects whatever is selected when "yes" is
        // pressed.
        if(owner.selectedEvents.size() < 1) {
            AppUtils.showToast(
                    owner.owner.context,
                    owner.owner.context.getString(R.string.please_checked),
                    false);
            return;
        }
        
        EventSender.getInstance().deleteEvents(owner.selectedEvents);
    }
}
