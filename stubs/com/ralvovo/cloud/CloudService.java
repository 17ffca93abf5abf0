// Stand-in for the cloud service, an outside party that is not rebuilt here. It signs the account
// of cloud.json in, answers each request from that state (CloudState) with the reply messages the
// app reads, changes the state on set / rename / remove / delete / arm requests and pushes the
// notices that follow. It runs in-process: every request is handled, and every answer delivered
// to the Receiver, on the connection's own thread, as a network would. No socket, no wire codec.
// Speed-test requests go to SpeedTestService and media requests to MediaService.
package com.ralvovo.cloud;

import android.util.Base64;
import android.util.Log;

import com.ralvovo.protocol.stack.service.command.data.message.ServiceMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public final class CloudService {

    public interface Receiver {
        void onMessage(ServiceMessage msg);

        void onClosed();
    }

    private static final String TAG = "CloudService";

    /** Why connect refuses an app version below the MIN_VERSION of cloud.json. */
    public static final String VERSION_REFUSED = "app version not supported";

    private static final String[] OPU_KEYS = { "OPU_UID", "OPU_SN", "OWNER_UID", "DISPLAYNAME", "LINESTATE",
            "CDA_STATUS", "PLAN_STATUS", "ARM", "MODE", "TIMEZONE", "KEY", "IV", "STATUS" };
    private static final String[] IPCAM_KEYS = { "IPCAM_UID", "DISPLAYNAME", "LINESTATE", "CDA_STATUS",
            "PLAN_STATUS", "KEY", "IV", "FUNCTION", "GRID_ORDER", "LOCAL_RECORDING" };
    private static final String[] USER_KEYS = { "PHONE_NUM", "FIRST_NAME", "LAST_NAME", "USER_UID", "STATUS",
            "FEATURE_FLAG" };
    private static final String[] SENSOR_KEYS = { "SENSOR_UID", "DISPLAYNAME", "LINESTATE", "CDA_STATUS",
            "PLAN_STATUS", "TYPE_ID", "TYPE_NAME", "ARMSTATE", "PERIOD", "STANDARD_LAST_TRIGGER_TIME", "VALUE",
            "MODE", "DEVICE_UID", "FUNCTION_CODE" };
    /** FUNCTION tokens of a camera and the MEDIA_FUNC_REPORT keys they answer "1" for. */
    private static final String[][] FUNCTIONS = { { "videosend", "SUPPORT_VIDEO_TX" },
            { "videoreceive", "SUPPORT_VIDEO_RX" }, { "audiosend", "SUPPORT_AUDIO_TX" },
            { "audioreceive", "SUPPORT_AUDIO_RX" }, { "ptz", "PTZCONTROL" }, { "mirror", "IMAGE_MIRROR" },
            { "lightmode", "IMAGE_LIGHT_MODE" }, { "pir", "MOTION_DETECT" }, { "full-duplex", "FULL_DUPLEX" },
            { "home-ap", "HOME_AP" }, { "LOCAL_RECORDING", "LOCAL_RECORDING" },
            { "continuous-recording", "CONTINUOUS_RECORDING" }, { "OPENER", "OPENER" }, { "wdr", "WDR" },
            { "ice-p2p", "ICE_P2P" } };

    private static CloudState state = CloudState.load();
    private static CloudService current;
    private static int connections;
    /** The account's own (not public-access) connection; a new one ends it. */
    private static CloudService accountSession;
    /** The REST part, started with the first session. */
    private static RestService rest;

    private final CloudState st;
    private final Receiver receiver;
    private final String clientUid;
    /** A public-access guest: sees only the public cameras. */
    private final boolean guest;
    private final ExecutorService thread;
    /** Agents whose SERVICE_POLICY went out on this connection; it is not repeated on request. */
    private final Set<String> policiesSent = new HashSet<String>();
    private volatile boolean closed;

    private CloudService(CloudState st, Receiver receiver, String clientUid, boolean guest) {
        this.st = st;
        this.receiver = receiver;
        this.clientUid = clientUid;
        this.guest = guest;
        this.thread = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "cloud-" + clientUid);
            t.setDaemon(true);
            return t;
        });
    }

    /**
     * Signs in; throws IOException (message = reason) for an app version below MIN_VERSION, an
     * unknown user or wrong password. An empty password is a public-access sign-in under the
     * account's PUBLIC_NAME: a guest session. A new sign-in of the account ends its older session.
     */
    public static CloudService connect(String user, String password, String version, Receiver receiver)
            throws IOException {
        CloudService service;
        CloudService older = null;
        synchronized (CloudService.class) {
            JSONObject account = state.account();
            boolean guest = password.isEmpty();
            if (isBelow(version, state.root().optString("MIN_VERSION", "0"))) {
                throw new IOException(VERSION_REFUSED);
            }
            if (guest && !account.optString("PUBLIC_NAME").equals(user)) {
                throw new IOException("no public access under " + user);
            }
            if (!guest && !account.optString("PHONE_NUM").equals(user)) {
                throw new IOException("unknown user");
            }
            if (!guest && !account.optString("PASSWORD").equals(password)) {
                throw new IOException("wrong password");
            }
            if (rest == null) {
                rest = RestService.start();
            }
            service = new CloudService(state, receiver, String.valueOf(40000 + ++connections), guest);
            current = service;
            if (!guest) {
                older = accountSession;
                accountSession = service;
            }
        }
        if (older != null) {
            older.end();
        }
        service.thread.execute(service::signedIn);
        return service;
    }

    /** True when the dotted version is below min, part by part as numbers. */
    private static boolean isBelow(String version, String min) {
        String[] have = version.split("\\."), need = min.split("\\.");
        for (int i = 0; i < need.length; i++) {
            int diff = Integer.parseInt(need[i]) - (i < have.length ? Integer.parseInt(have[i]) : 0);
            if (diff != 0) {
                return diff > 0;
            }
        }
        return false;
    }

    /** The connection last opened, null once it is closed (test hook). */
    public static synchronized CloudService current() {
        return current != null && !current.closed ? current : null;
    }

    /** The state all connections share. */
    public static synchronized CloudState state() {
        return state;
    }

    /** Closes the current connection and reloads the state of cloud.json (test hook). */
    public static synchronized void reset() {
        if (current != null) {
            current.close();
        }
        current = null;
        accountSession = null;
        connections = 0;
        state = CloudState.load();
    }

    /** The account's user uid; "0" for a public-access guest, who owns nothing. */
    public String getUserUid() {
        return guest ? "0" : st.account().optString("USER_UID");
    }

    public String getClientUid() {
        return clientUid;
    }

    public void send(ServiceMessage msg) {
        run(() -> handle(msg));
    }

    /** Hands a message to the receiver on this connection's thread (answers and pushed notices). */
    public void reply(ServiceMessage msg) {
        run(() -> {
            if (!closed) {
                receiver.onMessage(msg);
            }
        });
    }

    public void close() {
        closed = true;
        thread.shutdown();
    }

    /** Ends the connection from the service's side: the receiver is told it closed. */
    private void end() {
        run(receiver::onClosed);
        close();
    }

    private void run(Runnable task) {
        try {
            thread.execute(task);
        } catch (RejectedExecutionException e) {
            Log.w(TAG, "connection closed");
        }
    }

    /**
     * What the app gets after sign-in: the device tree, then each OPU's service policy, then the
     * address of the REST part (WS_INFO).
     */
    private void signedIn() {
        synchronized (st) {
            reply(ipdList());
            for (JSONObject opu : visibleOpus()) {
                reply(policy(opu));
            }
            reply(msg("WS_INFO", "WS_DOMAIN", rest.url()));
        }
    }

    /** The account's OPUs; for a guest only those with a public camera. */
    private List<JSONObject> visibleOpus() {
        List<JSONObject> opus = st.opus();
        if (guest) {
            opus.removeIf(opu -> CloudState.find(CloudState.list(opu, "IPCAMS"), "PUBLIC", "1") == null);
        }
        return opus;
    }

    private void handle(ServiceMessage in) {
        String command = in.getCommand();
        if (closed || command == null) {
            return;
        }
        synchronized (st) {
            try {
                if (!answer(command, in) && !SpeedTestService.handle(this, in) && !MediaService.handle(this, in)) {
                    Log.i(TAG, "no answer to " + command);
                }
            } catch (Exception e) {
                // an unknown uid or a missing key: the request fails as a whole
                Log.e(TAG, "failed on " + in, e);
                reply(msg("ERROR", "ERROR_CODE", "3402"));
            }
        }
    }

    /** Answers in from the state; false for a command this class does not take. */
    private boolean answer(String command, ServiceMessage in) throws JSONException {
        String agent = in.getValue("AGENT_UID");
        String opuUid = in.getValue("OPU_UID");
        JSONObject cam = st.ipcam(agent);
        JSONObject opu = st.opu(opuUid != null ? opuUid : agent);
        JSONObject sensor = st.sensor("SENSOR_UID", in.getValue("SENSOR_UID"));
        if (cam == null && st.opu(agent) != null
                && command.matches("DEVICE_CONFIG|QUERY_IPCAM_STATUS|QUERY_MEDIA_CONFIG")) {
            for (JSONObject each : CloudState.list(opu, "IPCAMS")) {
                answer(command, msg(command, "AGENT_UID", each.optString("IPCAM_UID")));
            }
            return true;
        }
        switch (command) {
            case "IPDLIST":
                reply(ipdList());
                break;
            case "UPGRADABLE_IPD": {
                // each OPU or camera with an UPGRADE (firmware version) listed, under its OPU's name
                ServiceMessage ack = msg("UPGRADABLE_IPD_ACK", "STATUS", "200");
                int num = 0;
                for (JSONObject each : st.opus()) {
                    List<JSONObject> units = CloudState.list(each, "IPCAMS");
                    units.add(0, each);
                    for (JSONObject unit : units) {
                        if (unit.has("UPGRADE")) {
                            ack.putValue("OPU_NAME", each.optString("DISPLAYNAME"));
                            ack.putValue("UPGRADE_ITEM", unit.optString("DISPLAYNAME") + " " + unit.optString("UPGRADE"));
                            num++;
                        }
                    }
                }
                ack.putValue("NUM", String.valueOf(num));
                reply(ack);
                break;
            }
            case "QUERY_IPCAM":
                reply(mediaFunctions(cam));
                reply(copy(msg("VIDEO_ABILITY_INFO", "AGENT_UID", agent), cam, "SUPPORT_VGA", "SUPPORT_QVGA",
                        "SUPPORT_QQVGA", "SUPPORT_720P", "SUPPORT_Q720P", "SUPPORT_QQ720P"));
                reply(deviceConfig(cam));
                break;
            case "MEDIA_FUNC_REPORT":
                reply(mediaFunctions(cam));
                break;
            case "DEVICE_CONFIG":
                reply(deviceConfig(cam));
                break;
            case "SET_DEVICE_CONFIG":
                cam.put("SENSITIVITY", in.getValue("SENSITIVITY"));
                reply(deviceConfig(cam));
                break;
            case "QUERY_IPCAM_STATUS":
                reply(msg("PUBLIC_STATUS", "AGENT_UID", agent, "STATUS", cam.optString("PUBLIC")));
                reply(msg("VIEWABLE_STATUS", "AGENT_UID", agent, "ENABLE", cam.optString("VIEWABLE")));
                reply(msg("RECORD_STATUS", "AGENT_UID", agent, "ENABLE", cam.optString("RECORD")));
                break;
            case "SET_PUBLIC":
                cam.put("PUBLIC", in.getValue("STATUS"));
                reply(msg("PUBLIC_STATUS", "AGENT_UID", agent, "STATUS", cam.optString("PUBLIC")));
                break;
            case "SET_VIEWABLE":
                cam.put("VIEWABLE", in.getValue("ENABLE"));
                reply(msg("VIEWABLE_STATUS", "AGENT_UID", agent, "ENABLE", cam.optString("VIEWABLE")));
                break;
            case "SET_RECORD":
                cam.put("RECORD", in.getValue("ENABLE"));
                reply(msg("RECORD_STATUS", "AGENT_UID", agent, "ENABLE", cam.optString("RECORD")));
                break;
            case "SET_VIDEO_CONFIG":
                cam.put("SIZE", in.getValue("SIZE"));
                reply(msg("VIDEO_CONFIG_INFO", "AGENT_UID", agent, "SIZE", cam.optString("SIZE")));
                break;
            case "QUERY_MEDIA_CONFIG":
                reply(msg("VIDEO_CONFIG_INFO", "AGENT_UID", agent, "SIZE", cam.optString("SIZE")));
                break;
            case "QUERY_DEVICE_INFO":
                reply(cellular(opu));
                reply(sirenDelay(opu));
                reply(saveDays(opu));
                break;
            case "SET_3G_MODE":
                opu.put("3G_MODE_SETTING", in.getValue("3G_MODE_SETTING"));
                reply(cellular(opu));
                break;
            case "QUERY_OPU_CONFIG":
                reply(sirenDelay(opu));
                reply(saveDays(opu));
                break;
            case "SET_SIREN_DELAY":
                opu.put("SECONDS", in.getValue("SECONDS"));
                reply(sirenDelay(opu));
                break;
            case "SET_TIMEZONE":
                opu.put("TIMEZONE", in.getValue("TIMEZONE"));
                break;
            case "SERVICE_POLICY":
                if (policiesSent.add(agent)) {
                    reply(policy(opu));
                }
                if ("1".equals(in.getValue("BACKUP"))) {
                    reply(msg("BACKUP_ENABLE_STATUS", "OPU_UID", agent, "STATUS", opu.optString("BACKUP", "0")));
                    if (opu.has("BACKUP_TIME")) {
                        reply(msg("BACKUP_STATUS", "AGENT_UID", agent, "STATUS", "0", "STANDARD_TIME",
                                opu.optString("BACKUP_TIME")));
                    }
                }
                break;
            case "START_BACKUP":
                opu.put("BACKUP", in.getValue("ENABLE")).put("TOKEN", in.getValue("TOKEN"));
                reply(msg("START_BACKUP_ACK", "AGENT_UID", opuUid, "STATUS", "2", "STANDARD_TIME", now()));
                reply(msg("BACKUP_ENABLE_STATUS", "OPU_UID", opuUid, "STATUS", opu.optString("BACKUP")));
                opu.put("BACKUP_TIME", now());
                reply(msg("BACKUP_STATUS", "AGENT_UID", opuUid, "STATUS", "0", "STANDARD_TIME",
                        opu.optString("BACKUP_TIME")));
                break;
            case "STOP_BACKUP":
                opu.put("BACKUP", "0").remove("TOKEN");
                reply(msg("BACKUP_ENABLE_STATUS", "OPU_UID", opuUid, "STATUS", "0"));
                break;
            case "SENSOR_CONFIG":
                reply(sensorConfig(sensor));
                break;
            case "SET_SENSOR_CONFIG":
                if (sensor == null) {
                    sensor = st.sensor("DEVICE_UID", in.getValue("DEVICE_UID"));
                }
                sensor.put("ENABLE_CODE", in.getValue("ENABLE_CODE"));
                reply(sensorConfig(sensor));
                break;
            case "SET_INACTIVE_PERIOD":
                sensor.put("PERIOD", in.getValue("PERIOD"));
                reply(ipdList());
                break;
            case "SET_LRG_INTERVAL":
                sensor.put("INTERVAL", in.getValue("INTERVAL"));
                reply(msg("LRG_INTERVAL", "OPU_UID", opuUid, "SENSOR_UID", sensor.optString("SENSOR_UID"),
                        "INTERVAL", sensor.optString("INTERVAL")));
                break;
            case "LRG_INTERVAL":
                reply(msg("LRG_INTERVAL", "OPU_UID", opuUid, "SENSOR_UID", sensor.optString("SENSOR_UID"),
                        "INTERVAL", sensor.optString("INTERVAL")));
                break;
            case "WIFI_CONFIG_ADD":
                for (JSONObject ap : CloudState.list(cam, "WIFI")) {
                    ap.put("CONNECTED", ap.optString("BSSID").equals(in.getValue("BSSID"))
                            ? in.getValue("CONNECT") : "0");
                }
                reply(msg("WIFI_CONFIG_ADD_ACK", "AGENT_UID", agent, "STATUS", "0"));
                break;
            case "OPU_EVENT_LIST":
                reply(eventList(in, opu));
                break;
            case "SNAPSHOT_LIST": {
                JSONObject event = st.event(in.getValue("EVENT_ID"));
                JSONObject eventCam = st.ipcam(event.optString("IPCAM_UID"));
                reply(msg("SNAPSHOT_LIST", "EVENT_ID", event.optString("EVENT_ID"), "IPCAM_UID",
                        eventCam.optString("IPCAM_UID"), "NAME", eventCam.optString("DISPLAYNAME"),
                        "RECORDING_STATUS", "200", "RECORDING", "1"));
                break;
            }
            case "VIEW_SNAPSHOT": {
                byte[] picture = st.snapshot(in.getValue("EVENT_ID"));
                reply(msg("VIEW_SNAPSHOT_ACK", "EVENT_ID", in.getValue("EVENT_ID"), "IPCAM_UID",
                        in.getValue("IPCAM_UID"), "SNAPSHOT",
                        picture == null ? "" : Base64.encodeToString(picture, Base64.NO_WRAP)));
                break;
            }
            case "STOP_SIREN":
                opu.put("SIREN", "0");
                break;
            case "READ_EVENT":
                st.event(in.getValue("EVENT_ID")).put("READ_FLAG", "1");
                break;
            case "DEL_EVENT": {
                ServiceMessage ack = msg("DEL_EVENT_ACK");
                for (int i = 0; i < in.getBody().getPairs().size(); i++) {
                    if (in.getBody().getPairs().get(i).getKey().equals("EVENT_ID")) {
                        String id = in.getBody().getPairs().get(i).getValue();
                        JSONObject owner = st.opuOf(id);
                        if (owner != null && CloudState.remove(owner, "EVENTS", "EVENT_ID", id)) {
                            ack.putValue("EVENT_ID", id);
                        }
                    }
                }
                ack.putValue("BY", userName());
                ack.putValue("TIME", now());
                reply(ack);
                break;
            }
            case "OPU_SETTING":
                reply(msg("OPU_SETTING", "OPU_UID", opuUid, "SCHEDULE_ENABLE", opu.optString("SCHEDULE_ENABLE")));
                break;
            case "SET_ARM_ON":
            case "SET_ARM_OFF":
                arm(opu, "SET_ARM_OFF".equals(command) ? "0" : in.getValue("MODE"));
                break;
            case "ACTIVATE":
                activate(in.getValue("SN"), opu);
                break;
            case "RENAME_DEVICE":
                rename(in.getValue("TID"), in.getValue("DUID"), in.getValue("NAME"));
                reply(msg("RENAME_DEVICE", "TID", in.getValue("TID"), "DUID", in.getValue("DUID"), "NAME",
                        in.getValue("NAME")));
                break;
            case "REMOVE_DEVICE": {
                String tid = in.getValue("TID");
                String duid = in.getValue("DUID");
                if (tid.equals("1")) {
                    CloudState.remove(st.root(), "OPUS", "OPU_UID", duid);
                } else {
                    CloudState.remove(st.opuOf(duid), tid.equals("2") ? "IPCAMS" : "SENSORS",
                            tid.equals("2") ? "IPCAM_UID" : "SENSOR_UID", duid);
                }
                reply(msg("REMOVE_DEVICE", "TID", tid, "DUID", duid));
                break;
            }
            case "USER_LIST": {
                ServiceMessage list = msg("USER_LIST");
                for (JSONObject owned : st.opus()) {
                    if (owned.optString("OWNER_UID").equals(getUserUid())) {
                        copy(list, owned, "OPU_UID").putValue("OPU_NAME", owned.optString("DISPLAYNAME"));
                        copy(copy(list, owned, "MAX_USERS"), owned.optJSONObject("POLICY"), "FEATURE_PHONE");
                        for (JSONObject user : CloudState.list(owned, "USERS")) {
                            copy(list, user, USER_KEYS);
                        }
                    }
                }
                reply(list);
                break;
            }
            case "ADD_USER": {
                JSONObject user = new JSONObject().put("USER_UID", st.newUid()).put("STATUS", "0");
                for (String key : USER_KEYS) {
                    if (in.getValue(key) != null) {
                        user.put(key, in.getValue(key));
                    }
                }
                opu.getJSONArray("USERS").put(user);
                reply(copy(msg("ADD_USER", "OPU_UID", opuUid), user, USER_KEYS));
                break;
            }
            case "RENAME_USER": {
                JSONObject user = CloudState.find(CloudState.list(opu, "USERS"), "PHONE_NUM", in.getValue("PHONE_NUM"));
                user.put("FIRST_NAME", in.getValue("FIRST_NAME")).put("LAST_NAME", in.getValue("LAST_NAME"))
                        .put("FEATURE_FLAG", in.getValue("FEATURE_FLAG"));
                reply(copy(msg("RENAME_USER", "OPU_UID", opuUid), user, USER_KEYS));
                break;
            }
            case "REMOVE_USER":
                if (!CloudState.remove(opu, "USERS", "PHONE_NUM", in.getValue("PHONE_NUM"))) {
                    throw new IllegalArgumentException("no such user");
                }
                reply(msg("REMOVE_USER", "OPU_UID", opuUid, "PHONE_NUM", in.getValue("PHONE_NUM"), "USER_UID",
                        in.getValue("USER_UID")));
                break;
            case "OPU_HISTORY_LIST": {
                List<JSONObject> logs = newestFirst(CloudState.list(opu, "LOGS"), "TIME");
                int start = Integer.parseInt(in.getValue("START_KEY"));
                int end = Math.min(logs.size(), start + Integer.parseInt(in.getValue("COUNT")));
                ServiceMessage page = msg("NOTICE_LOG", "OPU_UID", opuUid, "TOTAL", String.valueOf(logs.size()),
                        "NEXT_KEY", String.valueOf(end), "START_KEY", in.getValue("START_KEY"));
                for (JSONObject log : logs.subList(Math.min(start, end), end)) {
                    copy(page, log, "CODE", "TIME", "PARAM", "DEVICE_ID");
                }
                reply(page);
                break;
            }
            case "WIFI_CONFIG_LIST": {
                ServiceMessage list = msg("WIFI_CONFIG_LIST", "AGENT_UID", agent);
                for (JSONObject ap : CloudState.list(cam, "WIFI")) {
                    copy(list, ap, "SSID", "BSSID", "SIGNAL", "SECURITY", "CONNECTED", "DEFAULT");
                }
                reply(list);
                break;
            }
            case "SENSORDATACTRL":
                sensor.put("CTRLVALUE", in.getValue("CTRLVALUE"));
                reply(msg("SENSORDATACTRL_ACK", "OPU_UID", opuUid, "OPEN_ID", sensor.optString("SENSOR_UID"),
                        "COMMAND", in.getValue("CTRLTYPE")));
                answer("QUERY_SENSOR_STATE", in);
                break;
            case "QUERY_SENSOR_STATE":
                reply(copy(msg(command, "OPU_UID", opuUid, "SENSOR_UID", sensor.optString("SENSOR_UID")), sensor,
                        "CTRLVALUE", "SENSOR_VALUE"));
                break;
            case "GET_PROFILE":
                reply(copy(msg("GET_PROFILE_ACK"), st.account(), "PHONE_NUM", "EMAIL", "FIRST_NAME", "LAST_NAME",
                        "SUBSCRIBE"));
                break;
            case "SAVE_PROFILE":
                for (String key : new String[] { "EMAIL", "FIRST_NAME", "LAST_NAME", "PASSWORD", "SUBSCRIBE" }) {
                    if (in.getValue(key) != null && in.getValue(key).length() > 0) {
                        st.account().put(key, in.getValue(key));
                    }
                }
                reply(msg("SAVE_PROFILE_ACK", "STATUS", "200"));
                break;
            case "DELETE_ACCOUNT":
                st.account().remove("PASSWORD");
                reply(msg("DELETE_ACCOUNT_ACK", "STATUS", "200"));
                break;
            default:
                return false;
        }
        return true;
    }

    private ServiceMessage ipdList() {
        ServiceMessage m = msg("IPDLIST");
        for (JSONObject opu : visibleOpus()) {
            copy(m, opu, OPU_KEYS);
            for (JSONObject cam : CloudState.list(opu, "IPCAMS")) {
                if (!guest || "1".equals(cam.optString("PUBLIC"))) {
                    copy(m, cam, IPCAM_KEYS);
                }
            }
            for (JSONObject sensor : guest ? new ArrayList<JSONObject>() : CloudState.list(opu, "SENSORS")) {
                copy(m, sensor, SENSOR_KEYS);
            }
        }
        return m;
    }

    private ServiceMessage policy(JSONObject opu) {
        String uid = opu.optString("OPU_UID");
        policiesSent.add(uid);
        return copy(msg("SERVICE_POLICY", "AGENT_UID", uid), opu.optJSONObject("POLICY"), "AUTHORIZATION",
                "CONTACT", "LIVE_VIDEO_PLAY", "LIVE_VIDEO_PAUSE", "VIDEOGRAM", "SR_ENABLE", "P2P_ENABLE",
                "BIZ_SERVICE", "ADS_INTERVAL", "FEATURE_PHONE");
    }

    private static ServiceMessage mediaFunctions(JSONObject cam) {
        List<String> tokens = Arrays.asList(cam.optString("FUNCTION").split(","));
        ServiceMessage m = msg("MEDIA_FUNC_REPORT", "AGENT_UID", cam.optString("IPCAM_UID"));
        for (String[] function : FUNCTIONS) {
            m.putValue(function[1], tokens.contains(function[0]) ? "1" : "0");
        }
        return m;
    }

    private static ServiceMessage deviceConfig(JSONObject cam) {
        return copy(msg("DEVICE_CONFIG", "AGENT_UID", cam.optString("IPCAM_UID")), cam, "SENSITIVITY", "MIRROR_V",
                "MIRROR_H", "LIGHT_MODE");
    }

    private static ServiceMessage cellular(JSONObject opu) {
        return copy(msg("3G_STATUS", "AGENT_UID", opu.optString("OPU_UID"), "STATUS", opu.optString("3G_STATUS")),
                opu, "WORK_MODE", "3G_MODE", "3G_MODE_SETTING");
    }

    private static ServiceMessage sirenDelay(JSONObject opu) {
        return msg("SIREN_DELAY", "OPU_UID", opu.optString("OPU_UID"), "SECONDS", opu.optString("SECONDS"));
    }

    private static ServiceMessage saveDays(JSONObject opu) {
        return msg("SAVE_DAYS", "OPU_UID", opu.optString("OPU_UID"), "DAYS", opu.optString("DAYS"));
    }

    private ServiceMessage sensorConfig(JSONObject sensor) {
        return msg("SENSOR_CONFIG", "OPU_UID", st.opuOf(sensor.optString("SENSOR_UID")).optString("OPU_UID"),
                "SENSOR_UID", sensor.optString("SENSOR_UID"), "ENABLE_CODE", sensor.optString("ENABLE_CODE"));
    }

    /**
     * A page of the OPU's events, newest first: START (1-based) and COUNT, or PAGE (of 20) of the
     * events between START_TIME and END_TIME (epoch milliseconds).
     */
    private ServiceMessage eventList(ServiceMessage in, JSONObject opu) {
        String from = in.getValue("START_TIME");
        List<JSONObject> events = new ArrayList<JSONObject>();
        for (JSONObject event : CloudState.list(opu, "EVENTS")) {
            long time = millis(event.optString("TRIGGER_TIME"));
            if (from == null || (time >= Long.parseLong(from) && time <= Long.parseLong(in.getValue("END_TIME")))) {
                events.add(event);
            }
        }
        newestFirst(events, "TRIGGER_TIME");
        int count = from == null ? Integer.parseInt(in.getValue("COUNT")) : 20;
        int start = from == null ? Integer.parseInt(in.getValue("START"))
                : (Integer.parseInt(in.getValue("PAGE")) - 1) * count + 1;
        ServiceMessage m = msg("OPU_EVENT_LIST", "OPU_UID", opu.optString("OPU_UID"), "TOTAL",
                String.valueOf(events.size()), "START", String.valueOf(start));
        if (from != null) {
            m.putValue("START_TIME", from);
            m.putValue("END_TIME", in.getValue("END_TIME"));
        }
        for (int i = start - 1; i >= 0 && i < events.size() && i < start - 1 + count; i++) {
            copy(m, events.get(i), "EVENT_ID").putValue("OPU_NAME", opu.optString("DISPLAYNAME"));
            copy(m, events.get(i), "TRIGGER_DEVICE", "TRIGGER_TYPE", "TRIGGER_TIME", "READ_FLAG");
        }
        return m;
    }

    private static List<JSONObject> newestFirst(List<JSONObject> items, String timeKey) {
        Collections.sort(items, (a, b) -> b.optString(timeKey).compareTo(a.optString(timeKey)));
        return items;
    }

    /** Renames the OPU (tid "1"), camera ("2", with the sensors that belong to it) or sensor ("3"). */
    private void rename(String tid, String duid, String name) throws JSONException {
        if (tid.equals("1")) {
            st.opu(duid).put("DISPLAYNAME", name);
        } else if (tid.equals("2")) {
            st.ipcam(duid).put("DISPLAYNAME", name);
            for (JSONObject sensor : CloudState.list(st.opuOf(duid), "SENSORS")) {
                if (duid.equals(sensor.optString("DEVICE_UID"))) {
                    sensor.put("DISPLAYNAME", name);
                }
            }
        } else {
            st.sensor("SENSOR_UID", duid).put("DISPLAYNAME", name);
        }
    }

    /**
     * Arms (mode "1", or "2" = stay) or disarms ("0") an OPU: an offline OPU is refused with
     * ICM_ERROR 2; otherwise the mode is kept, acknowledged and pushed as ARM_ON / ARM_OFF.
     */
    private void arm(JSONObject opu, String mode) throws JSONException {
        String uid = opu.optString("OPU_UID");
        String name = opu.optString("DISPLAYNAME");
        String error = "1".equals(opu.optString("LINESTATE")) ? "0" : "2";
        if (mode == null) {
            mode = "1";
        }
        boolean on = !mode.equals("0");
        reply(msg(on ? "SET_ARM_ON_ACK" : "SET_ARM_OFF_ACK", "OPU_UID", uid, "MODE", mode, "BY", userName(),
                "OPU_NAME", name, "ICM_ERROR", error));
        if (error.equals("0")) {
            opu.put("ARM", mode);
            opu.getJSONArray("LOGS").put(new JSONObject().put("CODE", on ? mode.equals("2") ? "STAY" : "ARM" : "DISARM")
                    .put("TIME", now()).put("PARAM", userName()));
            reply(on ? msg("ARM_ON", "OPU_UID", uid, "MODE", mode, "BY", userName(), "OPU_NAME", name)
                    : msg("ARM_OFF", "OPU_UID", uid, "BY", userName(), "OPU_NAME", name));
        }
    }

    /**
     * Activates the unclaimed device of serial sn: an OPU joins the account, a camera or sensor
     * joins opu. Answered with ACTIVATION_STATUS (200, or 301 for an unknown serial) and, on
     * success, the ADD_DEVICES notice.
     */
    private void activate(String sn, JSONObject opu) throws JSONException {
        JSONObject entry = st.unclaimed(sn);
        if (entry == null || (!entry.has("OPU") && opu == null)) {
            reply(msg("ACTIVATION_STATUS", "SN", sn, "CODE", "301"));
            return;
        }
        JSONObject device = entry.getJSONObject(entry.has("OPU") ? "OPU" : entry.has("IPCAM") ? "IPCAM" : "SENSOR");
        opu = st.claim(entry, opu, getUserUid());
        reply(msg("ACTIVATION_STATUS", "SN", sn, "CODE", "200", "OPU_UID", opu.optString("OPU_UID")));
        reply(msg("ADD_DEVICES", "OPU_UID", opu.optString("OPU_UID"), "DISPLAYNAME", device.optString("DISPLAYNAME")));
    }

    private String userName() {
        return st.account().optString("FIRST_NAME") + " " + st.account().optString("LAST_NAME");
    }

    /** A message of the command with the given key/value pairs in order. */
    static ServiceMessage msg(String command, String... pairs) {
        ServiceMessage m = new ServiceMessage();
        m.setCommand(command);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            m.putValue(pairs[i], pairs[i + 1]);
        }
        return m;
    }

    /** Appends the keys that item holds, in the order given. */
    static ServiceMessage copy(ServiceMessage m, JSONObject item, String... keys) {
        for (String key : keys) {
            if (item != null && item.has(key)) {
                m.putValue(key, item.optString(key));
            }
        }
        return m;
    }

    private static SimpleDateFormat standard() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /** The current time as a standard (UTC) time text. */
    static String now() {
        return standard().format(new Date());
    }

    private static long millis(String standardTime) {
        try {
            return standard().parse(standardTime).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
