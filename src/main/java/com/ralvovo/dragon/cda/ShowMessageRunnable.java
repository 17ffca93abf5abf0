/*
 * Shows a notice whose text is the string resource messageRes used as a format, with message as
 * its argument.
 */
package com.ralvovo.dragon.cda;

import com.ralvovo.dragon.AppUtils;

// show formatted message
class ShowMessageRunnable implements Runnable {

    ShowMessageRunnable(OGActivateActivity activity, int messageRes, String message) {
        this.activity = activity;
        this.messageRes = messageRes;
        this.message = message;
    }

    @Override
    public void run() {
        // A resource holding one %s gets message put in its place; a resource with no format
        // specifier is shown unchanged.
        String msg = String.format(activity.getString(messageRes), message);
        AppUtils.showNotice(activity, msg,
                false
        );
    }

    final OGActivateActivity activity;
    final int messageRes;
    final String message;
}
