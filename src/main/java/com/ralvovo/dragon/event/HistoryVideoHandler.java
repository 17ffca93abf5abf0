/*
 * Drives a once-per-second debug readout for history playback. Message 1 refreshes the fragment's
 * debug text and reposts itself after 1000 ms on the fragment's progressHandler. Any other message
 * code is ignored.
 */
package com.ralvovo.dragon.event;

import android.os.Handler;
import android.os.Message;

import com.ralvovo.device.FpsMetric;
import com.ralvovo.device.PlaybackHelper;

class HistoryVideoHandler extends Handler {
    final OGHistoryVideoFragment fragment;

    HistoryVideoHandler(OGHistoryVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            default:
                return;
            case 1:
                // The loop runs only while lastFrameTime is nonzero and FpsMetric is enabled.
                // Otherwise nothing is reposted and the readout stops.
                if (fragment.lastFrameTime != 0L) {
                    if (FpsMetric.isEnabled()) {
                        PlaybackHelper.bindTitleFor(false, fragment.debugText, fragment.ssrcId);
                        fragment.progressHandler.sendEmptyMessageDelayed(1, 1000L);
                    }
                }
                break;
        }
    }
}
