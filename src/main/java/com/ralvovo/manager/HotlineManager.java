/*
 * Singleton listener that rebuilds the domain list from each HOTLINE_LIST message and then
 * notifies observers with the message. The body is read in order into a fresh list. Only a fully
 * parsed list replaces the stored one, so readers never see a partial result, and a failed parse
 * keeps the old list.
 */
package com.ralvovo.manager;

import android.util.Log;

import com.ralvovo.devicemanager.listener.CommandListener;
import com.ralvovo.model.Domain;
import com.ralvovo.model.Hotline;
import com.ralvovo.protocol.stack.service.command.data.body.KeyValuePair;
import com.ralvovo.protocol.stack.service.command.data.message.ServiceMessage;

import java.util.ArrayList;
import java.util.Observable;

/**
 * The hotlines of each service domain from HOTLINE_LIST: DOMAIN starts a domain (the first is the
 * user's own), then UID and NAME per hotline. The message is passed on to observers.
 */
public class HotlineManager extends Observable implements CommandListener {

    private static final String TAG = "HotlineManager";

    private static HotlineManager instance;

    private final ArrayList<Domain> domains = new ArrayList<Domain>();

    public static synchronized HotlineManager getInstance() {
        if (instance == null) {
            instance = new HotlineManager();
        }
        return instance;
    }

    @Override
    public void onCmdReceived(ServiceMessage msg) {
        if (!"HOTLINE_LIST".equals(msg.getCommand())) {
            return;
        }
        try {
            ArrayList<Domain> list = new ArrayList<Domain>();
            // Holds a UID until the NAME that completes its hotline. A second UID arriving before
            // a NAME overwrites the first.
            String uid = null;
            for (KeyValuePair pair : msg.getBody().getPairs()) {
                if (pair.getKey().equals("DOMAIN")) {
                    list.add(new Domain(pair.getValue()));
                } else if (pair.getKey().equals("UID")) {
                    uid = pair.getValue();
                } else if (pair.getKey().equals("NAME") && uid != null && !list.isEmpty()) {
                    list.get(list.size() - 1).addHotline(new Hotline(uid, pair.getValue()));
                    // Clearing the UID pairs each UID with at most one NAME.
                    uid = null;
                }
            }
            synchronized (this) {
                domains.clear();
                domains.addAll(list);
            }
        } catch (Exception e) {
            Log.e(TAG, "bad HOTLINE_LIST", e);
            return;
        }
        setChanged();
        notifyObservers(msg);
    }

    /** The user's own domain; null before a HOTLINE_LIST. */
    public synchronized String getDomain() {
        return domains.isEmpty() ? null : domains.get(0).getName();
    }

    /**
     * Returns the first domain whose name equals the argument. Returns null when nothing matches,
     * including when the argument is null.
     */
    public synchronized Domain findDomain(String name) {
        for (Domain domain : domains) {
            if (domain.getName() != null && domain.getName().equals(name)) {
                return domain;
            }
        }
        return null;
    }
}
