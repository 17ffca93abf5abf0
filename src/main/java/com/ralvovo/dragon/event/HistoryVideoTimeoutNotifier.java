/*
 * Runnable that resets playback with resetPlayback(false) and then shows one of two messages.
 * timedOut set to true gives the timeout-try-again text; false gives the no-response text.
 */
package com.ralvovo.dragon.event;

import com.ralvovo.dragon.AppUtils;
import com.ralvovo.sharpdragon.R;

class HistoryVideoTimeoutNotifier implements Runnable {
    final OGHistoryVideoFragment fragment;
    final boolean timedOut;

    HistoryVideoTimeoutNotifier(OGHistoryVideoFragment fragment, boolean timedOut) {
        this.fragment = fragment;
        this.timedOut = timedOut;
    }

    @Override
    public void run() {
        // Playback is reset before the message appears, in both cases.
        fragment.resetPlayback(false);
        if (timedOut) {
            AppUtils.showMessage(fragment.getActivity(), fragment.getString(R.string.timeout_try_again), true);
        } else {
            AppUtils.showMessage(fragment.getActivity(), fragment.getString(R.string.no_response), true);
        }
    }
}
