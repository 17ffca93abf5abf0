/*
 * Dialog button handler that starts playback through the fragment held by its parent share-confirm
 * listener. It runs playVideo whichever button was pressed.
 */
package com.ralvovo.dragon.event;

import android.content.DialogInterface;

class HistoryVideoConfirmListener implements DialogInterface.OnClickListener {
    final HistoryVideoShareConfirmListener parent;

    HistoryVideoConfirmListener(HistoryVideoShareConfirmListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.fragment.playVideo();
    }
}
