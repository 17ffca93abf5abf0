/*
 * Drives a pair of yes/no toggles on the profile edit screen. Each listener holds a type flag,
 * sets both toggles to match, stores "1" or "0" as the activity's phone type and saves at once.
 */
package com.ralvovo.dragon.account;

import android.view.View;

class PhoneTypeClickListener implements View.OnClickListener {

    final OGMyProfileEditActivity activity;

    private int typeFlag = 0;

    public PhoneTypeClickListener(OGMyProfileEditActivity activity, int typeFlag) {
        this.activity = activity;
        this.typeFlag = typeFlag;
    }

    @Override
    public void onClick(View view) {
        // Any flag other than 1, including the default 0, takes the "no" branch.
        if (typeFlag == 1) {
            activity.yesToggle.setChecked(true);
            activity.noToggle.setChecked(false);

            activity.phoneType = "1";
            activity.saveProfile();
        } else {
            activity.yesToggle.setChecked(false);
            activity.noToggle.setChecked(true);

            activity.phoneType = "0";
            activity.saveProfile();
        }
    }
}
