/*
 * Keeps one AuthAccount per OPU, with its authorized users, mirrored from incoming messages, and
 * sends the user requests. USER_LIST replaces the whole set, while add, rename, accept, deny and
 * remove messages edit one account in place. Every handled message then goes unchanged to the
 * observers, so they can read getAuthUsers after the edit. All state lives in accounts under this
 * object's lock, and the request methods send without changing it.
 */
package com.ralvovo.devicemanager;

import android.util.Log;

import com.ralvovo.devicemanager.listener.CommandListener;
import com.ralvovo.devicemodel.AuthAccount;
import com.ralvovo.devicemodel.AuthItem;
import com.ralvovo.protocol.stack.service.command.data.body.KeyValuePair;
import com.ralvovo.protocol.stack.service.command.data.message.ServiceMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

/**
 * The authorized users of each OPU (one AuthAccount per OPU holding its AuthItems). Keeps them
 * from USER_LIST and the add/rename/remove replies and notices, passes those messages on to its
 * observers, and sends the add, update and remove requests.
 */
public class DeviceEventHub extends Observable implements CommandListener {

    private static final String TAG = "DeviceEventHub";

    private static DeviceEventHub instance;

    /**
     * Guarded by this object's lock; findAccount reads it without locking, so every caller takes
     * the lock first.
     */
    private final ArrayList<AuthAccount> accounts = new ArrayList<AuthAccount>();

    public static synchronized DeviceEventHub getInstance() {
        if (instance == null) {
            instance = new DeviceEventHub();
        }
        return instance;
    }

    @Override
    public void onCmdReceived(ServiceMessage msg) {
        String command = msg.getCommand();
        // Messages without a command, unknown commands and messages whose parsing throws reach no
        // observer.
        if (command == null) {
            return;
        }
        try {
            if (command.equals("USER_LIST")) {
                onUserList(msg);
            } else if (command.equals("ADD_USER") || command.equals("RENAME_USER")
                    || command.equals("ADD_USER_ACCEPT_NOTICE")) {
                putUser(msg);
            } else if (command.equals("REMOVE_USER") || command.equals("ADD_USER_DENY_NOTICE")) {
                removeItem(msg.getValue("OPU_UID"), msg.getValue("PHONE_NUM"));
            } else {
                return;
            }
        } catch (Exception e) {
            Log.e(TAG, "bad " + command, e);
            return;
        }
        // Observable notifies only after setChanged, so both run for every handled command.
        setChanged();
        notifyObservers(msg);
    }

    /**
     * OPU_UID starts an OPU (OPU_NAME, MAX_USERS, FEATURE_PHONE follow), PHONE_NUM starts one of its
     * users (FIRST_NAME, LAST_NAME, USER_UID, STATUS, FEATURE_FLAG follow).
     */
    private void onUserList(ServiceMessage msg) {
        ArrayList<AuthAccount> list = new ArrayList<AuthAccount>();
        ArrayList<ArrayList<Map<String, String>>> users = new ArrayList<ArrayList<Map<String, String>>>();
        Map<String, String> unit = null;
        Map<String, String> fields = null;
        // Pairs before the first OPU_UID land in no map, because fields is still null; a PHONE_NUM
        // seen before any OPU_UID is dropped the same way.
        for (KeyValuePair pair : msg.getBody().getPairs()) {
            String key = pair.getKey();
            if (key.equals("OPU_UID")) {
                // Closes the previous OPU, so list gains one account per OPU_UID but stays one
                // step behind users until the final addAccount.
                addAccount(list, unit);
                unit = new HashMap<String, String>();
                fields = unit;
                users.add(new ArrayList<Map<String, String>>());
            } else if (key.equals("PHONE_NUM") && unit != null) {
                fields = new HashMap<String, String>();
                // Example: OPU_UID=a, OPU_NAME=Home, PHONE_NUM=1, FIRST_NAME=Ann, PHONE_NUM=2
                // gives unit {OPU_UID, OPU_NAME} and two user maps in users[0], and each later key
                // goes to the user map opened last.
                users.get(users.size() - 1).add(fields);
            }
            if (fields != null) {
                fields.put(key, pair.getValue());
            }
        }
        addAccount(list, unit);
        // users.get(i) belongs to list.get(i) because both gained exactly one entry per OPU_UID.
        for (int i = 0; i < list.size(); i++) {
            for (Map<String, String> user : users.get(i)) {
                list.get(i).addItem(toItem(user));
            }
        }
        // The new set is built without the lock and swapped in at once, so readers never see a
        // half-parsed list.
        synchronized (this) {
            accounts.clear();
            accounts.addAll(list);
        }
    }

    private static void addAccount(ArrayList<AuthAccount> list, Map<String, String> unit) {
        if (unit != null) {
            // A missing or non-numeric MAX_USERS or FEATURE_PHONE becomes -1.
            list.add(new AuthAccount(unit.get("OPU_UID"), unit.get("OPU_NAME"),
                    parseInt(unit.get("MAX_USERS"), -1), parseInt(unit.get("FEATURE_PHONE"), -1)));
        }
    }

    private static AuthItem toItem(Map<String, String> user) {
        return new AuthItem(user.get("USER_UID"), user.get("FIRST_NAME"), user.get("LAST_NAME"),
                user.get("PHONE_NUM"), user.get("STATUS"), user.get("FEATURE_FLAG"));
    }

    /**
     * Adds the user of the message to its OPU, or replaces the one with the same phone number; keys
     * the message does not carry keep the old user's values.
     */
    private synchronized void putUser(ServiceMessage msg) {
        // An OPU not yet known from USER_LIST is ignored, but the message still goes to the
        // observers.
        AuthAccount account = findAccount(msg.getValue("OPU_UID"));
        if (account == null) {
            return;
        }
        AuthItem old = findItem(account, msg.getValue("PHONE_NUM"));
        Map<String, String> user = new HashMap<String, String>();
        user.put("PHONE_NUM", msg.getValue("PHONE_NUM"));
        // Example: a RENAME_USER carrying only FIRST_NAME=Bo for a listed number keeps that user's
        // USER_UID, LAST_NAME, FEATURE_FLAG and STATUS; for an unlisted number the missing names
        // become null and FEATURE_FLAG and STATUS become "0".
        user.put("USER_UID", pick(msg, "USER_UID", old != null ? old.getUserUid() : null));
        user.put("FIRST_NAME", pick(msg, "FIRST_NAME", old != null ? old.getFirstName() : null));
        user.put("LAST_NAME", pick(msg, "LAST_NAME", old != null ? old.getLastName() : null));
        user.put("FEATURE_FLAG", pick(msg, "FEATURE_FLAG", old != null ? old.getFeatureFlag() : "0"));
        // An accept notice always sets STATUS to "1", whatever the message or the old user holds.
        user.put("STATUS", msg.getCommand().equals("ADD_USER_ACCEPT_NOTICE") ? "1"
                : pick(msg, "STATUS", old != null ? old.getStatus() : "0"));
        ArrayList items = account.getItems();
        // Replacing at the same index keeps the user's position; when old is null, indexOf looks
        // for a null element, and with none the new user is appended.
        int index = items.indexOf(old);
        if (index >= 0) {
            items.set(index, toItem(user));
        } else {
            account.addItem(toItem(user));
        }
    }

    private static String pick(ServiceMessage msg, String key, String fallback) {
        String value = msg.getValue(key);
        return value != null ? value : fallback;
    }

    private synchronized void removeItem(String opuUid, String phone) {
        AuthAccount account = findAccount(opuUid);
        if (account != null) {
            // When the OPU or number is unknown, findItem gives null and no AuthItem is removed.
            account.getItems().remove(findItem(account, phone));
        }
    }

    private AuthAccount findAccount(String opuUid) {
        for (AuthAccount account : accounts) {
            if (account.getOpuUid() != null && account.getOpuUid().equals(opuUid)) {
                return account;
            }
        }
        return null;
    }

    /**
     * Matches by phone number only and returns the first hit.
     */
    private static AuthItem findItem(AuthAccount account, String phone) {
        for (Object item : account.getItems()) {
            if (((AuthItem) item).getNumber() != null && ((AuthItem) item).getNumber().equals(phone)) {
                return (AuthItem) item;
            }
        }
        return null;
    }

    /**
     * Null, blank or non-numeric text gives fallback; spaces are trimmed first, so " 8 " gives 8.
     */
    private static int parseInt(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    /** One AuthAccount per OPU, in the order of the last USER_LIST. */
    public synchronized ArrayList getAuthUsers() {
        // The list is new, but the AuthAccount objects in it are the same ones putUser and
        // removeItem edit later.
        return new ArrayList<AuthAccount>(accounts);
    }

    /** Invites a user to the OPU; false, and nothing is sent, when the number is already listed. */
    public boolean addUser(String phone, String firstName, String lastName, String opuUid, String featureFlag) {
        // The duplicate check runs under the lock and the send after it is released; an OPU not
        // yet listed passes the check, and the request is sent.
        synchronized (this) {
            AuthAccount account = findAccount(opuUid);
            if (account != null && findItem(account, phone) != null) {
                return false;
            }
        }
        send("ADD_USER", opuUid, phone, firstName, lastName, featureFlag);
        return true;
    }

    public void updateUser(String phone, String firstName, String lastName, String opuUid, String featureFlag) {
        // Sends the same fields as addUser under RENAME_USER with no duplicate check; the stored
        // user changes only when a RENAME_USER message is handled.
        send("RENAME_USER", opuUid, phone, firstName, lastName, featureFlag);
    }

    public void removeUser(String userUid, String phone, String opuUid) {
        // Leaves accounts untouched; the user leaves the list only when a REMOVE_USER or
        // ADD_USER_DENY_NOTICE message is handled.
        DeviceCommandSender.send("REMOVE_USER", "OPU_UID", opuUid, "USER_UID", userUid, "PHONE_NUM", phone);
    }

    private void send(String command, String opuUid, String phone, String firstName, String lastName,
            String featureFlag) {
        DeviceCommandSender.send(command, "OPU_UID", opuUid, "PHONE_NUM", phone, "FIRST_NAME", firstName,
                "LAST_NAME", lastName, "FEATURE_FLAG", featureFlag);
    }
}
