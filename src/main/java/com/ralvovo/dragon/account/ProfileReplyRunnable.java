/*
 * Carries one server reply to OGMyProfileActivity.showReply. The screen posts it with
 * runOnUiThread because showReply changes views.
 */
package com.ralvovo.dragon.account;

import com.ralvovo.protocol.stack.service.command.data.message.ServiceMessage;

/**
 * Hands a profile reply to the screen on the UI thread.
 */
class ProfileReplyRunnable implements Runnable {
    final OGMyProfileActivity activity;
    private final ServiceMessage msg;

    ProfileReplyRunnable(OGMyProfileActivity activity, ServiceMessage msg) {
        this.activity = activity;
        this.msg = msg;
    }

    @Override
    public void run() {
        activity.showReply(msg);
    }
}
