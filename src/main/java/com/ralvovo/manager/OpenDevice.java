/*
 * Singleton listener for six user notices. Each notice that carries an OPU_UID replaces the stored
 * current user with a User built from its body. Every matching notice is then passed on to
 * observers.
 */
package com.ralvovo.manager;

import com.ralvovo.devicemanager.listener.CommandListener;
import com.ralvovo.model.User;
import com.ralvovo.protocol.stack.service.command.data.message.ServiceMessage;

import java.util.Arrays;
import java.util.List;
import java.util.Observable;

/**
 * Passes the notices about this user's place on other owners' OPUs (invitations, expiry, denial,
 * removal) on to observers; the user named in the last one is the current user.
 */
public class OpenDevice extends Observable implements CommandListener {

    /**
     * Fixed list of the command names this listener reacts to. List.contains matches them exactly,
     * with case.
     */
    private static final List<String> NOTICES = Arrays.asList("ADD_USER_NOTICE", "ADD_USER_EXPIRE_NOTICE",
            "ADD_USER_DENY_NOTICE", "REMOVE_USER_NOTICE", "REMOVE_AUTH_NOTICE", "REMOVE_ALL_USER_NOTICE");

    private static OpenDevice instance;

    private User currentUser;

    public static synchronized OpenDevice getInstance() {
        if (instance == null) {
            instance = new OpenDevice();
        }
        return instance;
    }

    @Override
    public void onCmdReceived(ServiceMessage msg) {
        String command = msg.getCommand();
        if (!NOTICES.contains(command)) {
            return;
        }
        // A notice without OPU_UID keeps the previous current user but still notifies observers
        // below.
        if (msg.getValue("OPU_UID") != null) {
            User user = new User(msg.getValue("OPU_UID"), msg.getValue("OPU_NAME"), msg.getValue("OWNER_FIRST_NAME"),
                    msg.getValue("OWNER_LAST_NAME"), msg.getValue("FIRST_NAME"), msg.getValue("LAST_NAME"));
            // The phone number is set after construction because the constructor has no parameter
            // for it.
            user.setPhoneNumber(msg.getValue("PHONE_NUM"));
            synchronized (this) {
                currentUser = user;
            }
        }
        setChanged();
        notifyObservers(msg);
    }

    public synchronized User getCurrentUser() {
        return currentUser;
    }
}
