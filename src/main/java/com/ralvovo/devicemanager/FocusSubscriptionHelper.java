/*
 * Asks again for the status of every camera the remote player holds, with one requestIpcamStatus
 * call per id from getIds; nothing is sent while MediaRegistry has no remote player.
 */
package com.ralvovo.devicemanager;

import com.ralvovo.devicemanager.player.RemotePlayer;

/**
 * Asks again for the status of the cameras on screen (those the remote player streams).
 */
class FocusSubscriptionHelper {

    private static FocusSubscriptionHelper instance;

    static synchronized FocusSubscriptionHelper getInstance() {
        if (instance == null) {
            instance = new FocusSubscriptionHelper();
        }
        return instance;
    }

    void refresh() {
        RemotePlayer player = MediaRegistry.getInstance().getRemotePlayer();
        if (player == null) {
            return;
        }
        for (Object id : player.getIds()) {
            // Each id is cast to String, so getIds must hold strings.
            DeviceCommandSender.getInstance().requestIpcamStatus((String) id);
        }
    }
}
