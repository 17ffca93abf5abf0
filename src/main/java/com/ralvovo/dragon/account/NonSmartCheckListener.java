/*
 * Keeps the non-smartphone check box and the screen's featureFlag in step, and refuses to check
 * the box once the unit's limit is reached.
 */
package com.ralvovo.dragon.account;

import android.view.View;

import com.ralvovo.dragon.AppUtils;
import com.ralvovo.sharpdragon.R;

/**
 * Marks the user as one without a smartphone (feature flag "1") while the unit allows more such
 * users.
 */
class NonSmartCheckListener implements View.OnClickListener {
    final OGAuthorizedModifyUsersActivity activity;

    NonSmartCheckListener(OGAuthorizedModifyUsersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        boolean checked = activity.nonSmartPhoneBox.isChecked();
        // A featurePhone of -1 means there is no limit. Otherwise checking is refused once
        // userCount reaches the limit: with a limit of 2 and 2 users, the box is unchecked and an
        // alert is shown.
        if (checked && activity.featurePhone != -1 && activity.userCount >= activity.featurePhone) {
            activity.nonSmartPhoneBox.setChecked(false);
            AppUtils.showAlert(activity, activity.getString(R.string.exceed_non_smart_users), true);
            checked = false;
        }
        activity.featureFlag = checked ? "1" : "0";
    }
}
