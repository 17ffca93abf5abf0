/*
 * Listener fixed to one unit. Its uid, its name and whether it is in a plan are captured at
 * creation, and each tap passes them as OPU_UID, OPU_NAME and InPlan to OGArmDetailActivity.
 */
package com.ralvovo.dragon.arm;

import android.content.Intent;
import android.view.View;

/**
 * The More action opens the arm details of the unit shown.
 */
class MoreClickListener implements View.OnClickListener {
    final OGArmActivity activity;
    final String uid;
    final String name;
    final boolean inPlan;

    MoreClickListener(OGArmActivity activity, String uid, String name, boolean inPlan) {
        this.activity = activity;
        this.uid = uid;
        this.name = name;
        this.inPlan = inPlan;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, OGArmDetailActivity.class).putExtra("OPU_UID", uid)
                .putExtra("OPU_NAME", name).putExtra("InPlan", inPlan));
    }
}
