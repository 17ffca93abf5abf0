/*
 * Runs twice, with found as the phase marker. On the first run, on a background thread, it checks
 * whether the profile's e-mail domain resolves and posts this same object to the UI thread. On the
 * second run it sends the profile to the server only if the domain resolved, then passes the
 * outcome to a new EmailCheckCallback.
 */
package com.ralvovo.dragon.account;

import com.ralvovo.device.InputValidator;
import com.ralvovo.devicemanager.ServerCommands;
import com.ralvovo.devicemodel.UserProfile;

/**
 * Looks the e-mail domain up off the UI thread, then on the UI thread saves the profile when it
 * resolves and reports the outcome.
 */
class EmailLookupTask implements Runnable {
    final OGMyProfileEditActivity activity;
    private final UserProfile profile;
    /**
     * Null until the lookup has run; the second pass of run depends on it being set.
     */
    private Boolean found;

    EmailLookupTask(OGMyProfileEditActivity activity, UserProfile profile) {
        this.activity = activity;
        this.profile = profile;
    }

    @Override
    public void run() {
        if (found == null) {
            found = InputValidator.isDomainResolvable(profile.getEmail());
            activity.runOnUiThread(this);
            return;
        }
        if (found) {
            ServerCommands.getInstance().sendSaveProfile(profile);
        }
        new EmailCheckCallback(activity).onResult(found);
    }
}
