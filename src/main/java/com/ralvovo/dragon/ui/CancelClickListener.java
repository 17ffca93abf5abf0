/*
 * Dismisses the delete-confirmation dialog for the "no" answer, leaving the selected events
 * untouched and sending nothing.
 */
package com.ralvovo.dragon.ui;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final DeleteClickListener owner;

    CancelClickListener(DeleteClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
