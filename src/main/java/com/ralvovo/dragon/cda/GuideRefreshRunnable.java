/*
 * Relabels the follow-up guide's next button to OK when run, reaching the button through the
 * activity's package-visible field; it touches a view, so it belongs on the UI thread.
 */
package com.ralvovo.dragon.cda;

import com.ralvovo.sharpdragon.R;

// next button of the follow-up guide
class GuideRefreshRunnable implements Runnable {

    GuideRefreshRunnable(OGGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.nextButton.setText(R.string.ok);
    }

    final OGGuideActivity activity;
}
