/*
 * OK listener of the system-activated dialog on the arm screen; a tap only dismisses the dialog.
 */
package com.ralvovo.dragon.arm;

import android.content.DialogInterface;

/**
 * OK of the "system activated" dialog: closes it.
 */
class ActivatedOkListener implements DialogInterface.OnClickListener {
    final OGArmActivity activity;

    ActivatedOkListener(OGArmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
