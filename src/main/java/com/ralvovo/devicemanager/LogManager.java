/*
 * Turns each NOTICE_LOG page into HistoryEvent entries and merges them into that OPU's OpuHistory.
 * A first page, or one without START_KEY, replaces the history; a later page extends it. Observers
 * get the message only when the page parsed without an exception. EventPager's loading flag is
 * cleared on every NOTICE_LOG whatever the outcome. getLogs returns a copy, so readers never walk
 * the list while holding this lock.
 */
package com.ralvovo.devicemanager;

import android.util.Log;

import com.ralvovo.devicemanager.listener.CommandListener;
import com.ralvovo.devicemodel.HistoryEvent;
import com.ralvovo.devicemodel.OpuHistory;
import com.ralvovo.net.proto.msg.core.notice.type.NoticeType;
import com.ralvovo.protocol.stack.service.command.data.body.KeyValuePair;
import com.ralvovo.protocol.stack.service.command.data.message.ServiceMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

/**
 * The history logs of the OPUs, one OpuHistory per OPU, filled from the NOTICE_LOG replies to
 * RequestManager's requests; each is passed on to observers.
 */
public class LogManager extends Observable implements CommandListener {

    private static final String TAG = "LogManager";

    private static LogManager instance;

    /**
     * Guarded by this object's lock; holds at most one entry per OPU uid, because onLogPage
     * replaces or extends an existing entry and adds one only when none matches.
     */
    private final ArrayList<OpuHistory> logs = new ArrayList<OpuHistory>();

    public static synchronized LogManager getInstance() {
        if (instance == null) {
            instance = new LogManager();
        }
        return instance;
    }

    @Override
    public void onCmdReceived(ServiceMessage msg) {
        if (!NoticeType.NOTICE_LOG.equals(msg.getCommand())) {
            return;
        }
        try {
            onLogPage(msg);
        } catch (Exception e) {
            Log.e(TAG, "bad " + msg.getCommand(), e);
            return;
        } finally {
            EventPager.loading = 0;
        }
        setChanged();
        notifyObservers(msg);
    }

    /**
     * OPU_UID, TOTAL, NEXT_KEY, START_KEY (the key asked for: "0" gives the newest page, which
     * replaces the OPU's log; a later page is appended), then CODE, TIME, PARAM, DEVICE_ID per entry.
     */
    private void onLogPage(ServiceMessage msg) {
        String uid = msg.getValue("OPU_UID");
        String startKey = msg.getValue("START_KEY");
        ArrayList<HistoryEvent> entries = new ArrayList<HistoryEvent>();
        Map<String, String> fields = null;
        // Entries lie flat in the body: each CODE key opens a new entry, and pairs before the
        // first CODE (OPU_UID, TOTAL and so on) are skipped because fields is still null. For the
        // pairs CODE a, TIME t, CODE b the loop yields two entries: a with TIME t, and b with no
        // TIME.
        for (KeyValuePair pair : msg.getBody().getPairs()) {
            if (pair.getKey().equals("CODE")) {
                // Closes the entry that was open before this CODE; on the first CODE fields is
                // null and nothing is added.
                addEntry(entries, fields);
                fields = new HashMap<String, String>();
            }
            if (fields != null) {
                fields.put(pair.getKey(), pair.getValue());
            }
        }
        // Closes the last entry, which no following CODE would close.
        addEntry(entries, fields);

        synchronized (this) {
            OpuHistory history = null;
            int index = -1;
            for (int i = 0; i < logs.size(); i++) {
                if (logs.get(i).getUid().equals(uid)) {
                    history = logs.get(i);
                    index = i;
                }
            }
            // A missing START_KEY is treated like "0". The old history is replaced in place at its
            // index, so the OPU keeps its position and getLogs keeps first-arrival order.
            if (history == null || startKey == null || startKey.equals("0")) {
                OpuHistory fresh = new OpuHistory(uid);
                if (index >= 0) {
                    logs.set(index, fresh);
                } else {
                    logs.add(fresh);
                }
                history = fresh;
            }
            // TOTAL and NEXT_KEY are overwritten on every page, so the history reflects the latest
            // page received.
            history.setTotalCount(msg.getValue("TOTAL"));
            history.setNextKey(msg.getValue("NEXT_KEY"));
            for (HistoryEvent entry : entries) {
                history.addEvent(entry);
            }
        }
    }

    private static void addEntry(ArrayList<HistoryEvent> entries, Map<String, String> fields) {
        if (fields != null) {
            entries.add(new HistoryEvent(fields.get("CODE"), fields.get("TIME"), fields.get("PARAM"),
                    fields.get("DEVICE_ID")));
        }
    }

    /** One OpuHistory per OPU, in the order their first page arrived. */
    public synchronized ArrayList getLogs() {
        return new ArrayList<OpuHistory>(logs);
    }

    public synchronized void clear() {
        logs.clear();
    }
}
