/*
 * Dialog listener for the playback error dialog that only dismisses it, leaving playback state as
 * it is.
 */
package com.ralvovo.dragon.event;

import android.content.DialogInterface;

class HistoryVideoErrorDialogListener implements DialogInterface.OnClickListener {
    final OGHistoryVideoFragment fragment;

    HistoryVideoErrorDialogListener(OGHistoryVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
