/*
 * Dialog listener that plays the video, either at once or after the fragment shows a further
 * dialog whose listener is a HistoryVideoConfirmListener built around this one.
 */
package com.ralvovo.dragon.event;

import android.content.DialogInterface;

import com.ralvovo.devicemanager.AppConfig;

class HistoryVideoShareConfirmListener implements DialogInterface.OnClickListener {
    final OGHistoryVideoFragment fragment;

    HistoryVideoShareConfirmListener(OGHistoryVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // With AppConfig.confirmRequired a second dialog asks first. Otherwise the video plays at
        // once.
        if (AppConfig.confirmRequired) {
            fragment.showDialog(new HistoryVideoConfirmListener(this));
        } else {
            fragment.playVideo();
        }
    }
}
