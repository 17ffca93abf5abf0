/*
 * A TimerTask that updates the clip's seek bar and time labels from the fragment's frame and
 * buffer times. Timer runs tasks on its own thread, so each run posts this same task to the UI
 * thread and does its work there. The task cancels itself when the fragment has lost its activity
 * or when frames stall for more than STALL_MS.
 */
package com.ralvovo.dragon.event;

import android.app.Activity;
import android.os.Looper;

import com.ralvovo.devicemanager.EventPager;

import java.util.TimerTask;

/**
 * Each second, on the UI thread: moves the progress bar and times of the clip. Frames that stop
 * (or never come) end playback with the timeout (or no-response) notice.
 */
class HistoryVideoProgressTask extends TimerTask {
    static final long STALL_MS = 5000;
    final OGHistoryVideoFragment fragment;

    HistoryVideoProgressTask(OGHistoryVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Activity activity = fragment.getActivity();
        // A detached fragment has nothing to draw into, so the task stops for good.
        if (activity == null) {
            cancel();
        } else if (Looper.myLooper() != Looper.getMainLooper()) {
            // The same object is posted, so its second run goes on to the branches below on the
            // main thread.
            activity.runOnUiThread(this);
        } else if (System.currentTimeMillis() - (fragment.lastFrameTime != 0 ? fragment.lastFrameTime : fragment.startTime) > STALL_MS) {
            // cancel() returns true only while the task is still scheduled, so a later stalled run
            // cannot notify twice; the flag tells whether any frame had arrived.
            if (cancel())
                new HistoryVideoTimeoutNotifier(fragment, fragment.lastFrameTime != 0).run();
        } else {
            // The bar ends at EventPager.aveTime minus the fragment's timeOffset; frameTimestamp
            // and bufferTime are cast to int to fit the bar.
            int end = EventPager.aveTime - fragment.timeOffset;
            fragment.seekBar.setMax(end);
            fragment.seekBar.setProgress((int) fragment.frameTimestamp);
            fragment.seekBar.setSecondaryProgress((int) fragment.bufferTime);
            fragment.startText.setText(fragment.formatTime((int) fragment.frameTimestamp));
            fragment.endText.setText(fragment.formatTime(end));
        }
    }
}
