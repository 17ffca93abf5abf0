/*
 * Forwards a tap on the message to the non-smartphone check box.
 */
package com.ralvovo.dragon.account;

import android.view.View;

/**
 * The message under the check box works as its label.
 */
class NonSmartMessageListener implements View.OnClickListener {
    final OGAuthorizedModifyUsersActivity activity;

    NonSmartMessageListener(OGAuthorizedModifyUsersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // performClick toggles the box and runs its own click listener, so the limit check still
        // applies.
        activity.nonSmartPhoneBox.performClick();
    }
}
