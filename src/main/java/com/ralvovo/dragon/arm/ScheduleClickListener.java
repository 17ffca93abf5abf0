/*
 * Shows the arm_schedule_info message for the detail screen's armUid through AppUtils.showMessage;
 * the listener changes no setting itself.
 */
package com.ralvovo.dragon.arm;

import android.view.View;

import com.ralvovo.dragon.AppUtils;
import com.ralvovo.sharpdragon.R;

/**
 * Schedule: tells where the unit's arm schedule is set.
 */
class ScheduleClickListener implements View.OnClickListener {
    final OGArmDetailActivity activity;

    ScheduleClickListener(OGArmDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.showMessage(activity, R.string.arm_schedule_info, activity.armUid);
    }
}
