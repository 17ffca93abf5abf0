/*
 * Shows the arm_subscribe_info notice for armUid through AppUtils.showPlanNotice; the listener
 * itself sends nothing.
 */
package com.ralvovo.dragon.arm;

import android.view.View;

import com.ralvovo.dragon.AppUtils;
import com.ralvovo.sharpdragon.R;

/**
 * Subscribe: tells how the unit gets a service plan.
 */
class SubscribeClickListener implements View.OnClickListener {
    final OGArmDetailActivity activity;

    SubscribeClickListener(OGArmDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.showPlanNotice(activity, R.string.arm_subscribe_info, activity.armUid);
    }
}
