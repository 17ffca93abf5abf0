/*
 * Dialog listener that calls the fragment's shareMedia with the "image/jpeg" MIME type, the type
 * of a shared snapshot.
 */
package com.ralvovo.dragon.event;

import android.content.DialogInterface;

class HistoryVideoShareSnapshotListener implements DialogInterface.OnClickListener {
    final OGHistoryVideoFragment fragment;

    HistoryVideoShareSnapshotListener(OGHistoryVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.shareMedia("image/jpeg");
    }
}
