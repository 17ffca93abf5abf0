/*
 * Maintains an in-memory tree of OPU entries, each holding ipcams and sensors, and keeps it
 * current from incoming service messages. onCmdReceived is the single entry point: it maps the
 * command name to a CommandType, runs the matching on* handler to change the tree, and then
 * notifies observers either at once through notifyObservers or after a delay on a shared daemon
 * Timer. The tree is rebuilt from scratch by onIpdList on its own thread, saved under the stored
 * user name, and can be reloaded with loadDevices. The devices list is read and changed inside
 * synchronized blocks on the lock object, while extras and stream sessions live in concurrent
 * maps. Lookups such as findDevice, findIpcam and findSensor scan the tree in list order and
 * return the first match.
 */
package com.ralvovo.devicemanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ralvovo.device.BoolParser;
import com.ralvovo.device.DateFormatter;
import com.ralvovo.device.DateUtil;
import com.ralvovo.device.DeviceDataSource;
import com.ralvovo.device.PlaybackHelper;
import com.ralvovo.device.ServiceGate;
import com.ralvovo.devicemanager.listener.CommandListener;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.devicemodel.Conference;
import com.ralvovo.devicemodel.Device;
import com.ralvovo.model.DeviceAttribute;
import com.ralvovo.devicemodel.DeviceCapability;
import com.ralvovo.devicemodel.DeviceInfo;
import com.ralvovo.model.PerfTracker;
import com.ralvovo.devicemodel.PlaybackState;
import com.ralvovo.model.SensorEvent;
import com.ralvovo.model.StreamSession;
import com.ralvovo.protocol.stack.service.command.constants.types.CommandType;
import com.ralvovo.protocol.api.core.model.command.constants.MessageKeys;
import com.ralvovo.protocol.stack.service.command.data.body.KeyValuePair;
import com.ralvovo.protocol.stack.service.command.data.message.ServiceMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import org.apache.commons.lang3.StringUtils;

/**
 * Singleton that keeps the list of OPUs with their ipcams and sensors.
 * The list is built and updated from the service messages it receives,
 * and the handled messages are forwarded to all the observers.
 */
public class DeviceManager extends Observable implements CommandListener {

    /**
     * Top-level OPU entries as DeviceInfo objects; null until onIpdList or loadDevices assigns a
     * list. Readers either check for null or catch the exception that a null list raises, as
     * copyDevices does by returning null.
     */
    ArrayList devices;

    /**
     * Created on the first call to getInstance and shared by every caller afterwards.
     */
    public static DeviceManager instance = null;

    private String logTag = this.getClass().getName();

    /**
     * Monitor for changes to and scans of devices and pendingDevices; Java monitors are reentrant,
     * so methods that already hold it can call findDevice or clear, which take it again.
     */
    Object lock = new Object();

    /**
     * Free-form string pairs for putExtra and getExtra; being a ConcurrentHashMap, it rejects null
     * keys and values with a NullPointerException and needs no lock.
     */
    private Map extras = new ConcurrentHashMap();

    /**
     * One DeviceAttribute per SERVICE_POLICY message, accumulated until clear() empties it, which
     * also happens at the start of every IPDLIST rebuild.
     */
    private ArrayList servicePolicies = new ArrayList();

    /**
     * StreamSession per device duid, created on demand by setViewing, getStreamQuality and
     * getStreamTime.
     */
    private Map streamStates = new ConcurrentHashMap();

    private ArrayList pendingDevices = new ArrayList();

    /**
     * Entries formatted as "OPU_NAME: item"; onUpgradableAck and onIpdUpgradeReport each clear it
     * before refilling, and getUpgradeList hands out this same list, so holders see later refills.
     */
    private ArrayList upgradeList = new ArrayList();

    public static String unusedText = null;

    private DeviceManager() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    /**
     * Returns the live list rather than a copy, so the caller sees policies added later and the
     * emptying done by clear().
     */
    public ArrayList getServicePolicies() {
        return servicePolicies;
    }

    public ArrayList getUpgradeList() {
        return upgradeList;
    }

    /**
     * Empties devices and pendingDevices under the lock, then the policies and extras; stream
     * sessions (clearStreamStates) and saved data (clearStorage) are left alone. Because the
     * monitor is reentrant, onIpdList and loadDevices can call this while already holding the
     * lock.
     */
    public void clear() {
        synchronized (lock) {
            if (devices != null)
                devices.clear();
            if (pendingDevices != null)
                pendingDevices.clear();
        }

        if (servicePolicies != null)
            servicePolicies.clear();
        if (extras != null)
            extras.clear();
    }

    /**
     * Wipes only the data stored through DeviceDataSource; the in-memory tree stays as it is until
     * clear() or a reload.
     */
    public void clearStorage(Context ctx) {
        DeviceDataSource.getInstance(ctx).clear();
    }

    /**
     * Synchronizes on this object, not on lock, so it does not wait for list scans.
     */
    public synchronized void clearStreamStates() {
        if (streamStates != null)
            streamStates.clear();
    }

    /**
     * While an IPDLIST rebuild is running, returns an empty list instead of a half-built one.
     * Otherwise clone gives a new list holding the same DeviceInfo objects, so changes to an entry
     * show through but adding or removing entries does not. If devices is still null, the clone
     * throws, the catch swallows it and null is returned.
     */
    public ArrayList copyDevices() {
        ArrayList newList = null;

        synchronized (lock) {

            if (building) {
                Log.i(logTag, "IPDLIST is building now, return empty opu list");
                newList = new ArrayList();
            }else{
                try {
                    //shallow copy
                    newList = (ArrayList) devices.clone();
                } catch (Exception e) {
                }
            }
        }

        return newList;
    }

    /**
     * Result codes: -1 when there are no entries, 0 when every entry is unregistered, 1 when all
     * are normal, 2 when all are offline or when none is normal or disabled, and 3 for any other
     * mix. For example, one normal and one disabled device give 3; one offline and two removed
     * give 2 through the last test.
     */
    public int getOverallStatus() {
        int total = 0, normal = 0, disable = 0, offline = 0, removed = 0;

        synchronized (lock) {
            try {
                // If devices is null, size() throws before total is set, so total stays 0 and the
                // result is -1.
                total = devices.size();

                Iterator i = devices.iterator();

                while (i.hasNext()) {
                    DeviceInfo dev = (DeviceInfo) i.next();

                    if (dev.isRegistered()) {
                        if (dev.isNormal())
                            normal += 1;
                        else if (dev.isDisabled())
                            disable += 1;
                        else
                            offline += 1;
                    } else
                        removed += 1;
                }
            } catch (Exception e) {

            }

        }

        if (total < 1) {
            return -1;
        } else {
            if (removed == total)
                return 0;
            if (normal == total)
                return 1;
            if (offline == total)
                return 2;

            // Covers mixes of offline and unregistered entries: with nothing normal or disabled,
            // the whole set counts as offline.
            if (normal == 0 && disable == 0)
                return 2;
        }

        return 3;
    }

    /**
     * Keeps only OPUs whose owner uid AppState.isOwner accepts, in list order, and returns the
     * same DeviceInfo objects. The result is null, not an empty list, when devices is null or
     * nothing matches, so callers must check for null.
     */
    public ArrayList getAccessibleDevices(){

        ArrayList list = null;

        synchronized (lock){
            if ( devices != null ) {
                try {
                    Iterator i = devices.iterator();

                    while ( i.hasNext()){
                        DeviceInfo dev = (DeviceInfo) i.next();

                        if ( OGApplication.getInstance().getAppState().isOwner(dev.getOwnerUid())){
                            if ( list == null )
                                list = new ArrayList();

                            list.add(dev);
                        }
                    }
                } catch (Exception e){

                }
            }

            return list;
        }
    }

    /**
     * Each command first updates the tree through its handler and only then reaches observers, so
     * an observer that is notified reads the updated state. Some commands are dispatched at once,
     * some after 1500 ms, some only under a condition and some never.
     */
    @Override
    public void onCmdReceived(ServiceMessage msg) {
        try {

            String commandName = msg.getCommand();

            // A missing or empty command name is ignored without notifying anyone.
            if (commandName == null || commandName.length() == 0)
                return;

            CommandType type;

            type = CommandType.UNKNOWN;

            // If fromName throws, the type stays UNKNOWN and the message falls to the default
            // branch unless one of the name checks below claims it.
            try {
                type = CommandType.fromName(commandName);
            } catch (Exception e) {
            }

            // "3G_STATUS" is handled as OPU_3G_STATUS
            if (commandName.equals("3G_STATUS"))
                type = CommandType.OPU_3G_STATUS;

            // Matched by name before the switch, whatever type it mapped to: the state is applied
            // to the sensor and observers are told at once.
            if (commandName.equals("QUERY_SENSOR_STATE")) {
                SensorEvent event = new SensorEvent(msg.getValue("OPU_UID"), msg.getValue("SENSOR_UID"));
                event.setState(msg.getValue("CTRLVALUE"));
                event.setValue(msg.getValue("SENSOR_VALUE"));
                updateSensor(event);
                dispatchMessage(msg);
                return;
            }

            switch (type) {
                case IPDLIST:

                    PerfTracker.getInstance().trackIpdList();

                    // The rebuild runs on a new thread through IpdListTask so the thread
                    // delivering messages is not held up by the whole list; this case does no
                    // dispatch of its own.
                    new Thread(new IpdListTask(this,msg)).start();

                    break;

                case ADD_DEVICES:

                    // Observers get the notice 1500 ms later; the device-list request asks for
                    // fresh data so that the new devices reach the tree.
                    dispatchDelayed(msg);

                    DeviceCommandSender.getInstance().requestDeviceList();

                    break;

                case RENAME_DEVICE:
                    // The name is changed before the delayed dispatch, so observers read the new
                    // name.
                    onRenameDevice(msg);
                    dispatchDelayed(msg);
                    break;

                case REMOVE_DEVICE:
                    // The entry is removed from the tree before observers are told.
                    onRemoveDevice(msg);
                    dispatchDelayed(msg);
                    break;

                case CONNECT_STATUS:

                    // Updates the line state first; the monitor and poller are told afterwards and
                    // observers 1500 ms later.
                    onConnectStatus(msg);

                    ConnectionMonitor.getInstance().onConnectStatus();

                    StatusPoller.getInstance().poll();

                    dispatchDelayed(msg);

                    break;

                case MEDIA_FUNC_REPORT:

                    onMediaFuncReport(msg);

                    dispatchMessage(msg);

                    break;

                case ERROR:

                    String errorCode = msg.getValue("ERROR_CODE");
                    // Only written to standard output besides the immediate dispatch.
                    System.out.println("ErrorCode = " + errorCode);

                    dispatchMessage(msg);

                    break;

                case UPGRADABLE_IPD_ACK:

                    // Not dispatched here; onUpgradableAck schedules the message itself, and only
                    // when it found upgradable items.
                    onUpgradableAck(msg);

                    break;

                case REQUEST_UPGRADE_IPD_LIST_ACK:

                    // Only logged; observers never receive this acknowledgement.
                    Log.i(logTag, "REQUEST_UPGRADE_IPD_LIST_ACK");

                    break;

                case IPD_UPGRADE_REPORT:

                    onIpdUpgradeReport(msg);
                    dispatchDelayed(msg);
                    break;

                case IPD_UPGRADE_PROCESSING:
                    Log.i(logTag, "IPD_UPGRADE_PROCESSING ");
                    dispatchDelayed(msg);
                    break;

                case IPD_UPGRADE_NOTICE:

                    String num = msg.getValue("NUM");

                    Log.i(logTag, "IPD_UPGRADE_NOTICE num=" + num);

                    // Only a positive NUM reaches observers. A missing or non-numeric NUM makes
                    // parseInt throw, and the outer catch drops the message.
                    if (Integer.parseInt(num) > 0) {
                        dispatchDelayed(msg);
                    }

                    break;

                case OPU_3G_STATUS:
                    on3gStatus(msg);

                    dispatchMessage(msg);

                    break;

                case DEVICE_CONFIG:

                    onDeviceConfig(msg);

                    dispatchMessage(msg);

                    break;

                case SENSOR_CONFIG:

                    onSensorConfig(msg);

                    dispatchMessage(msg);

                    break;

                case SERVICE_POLICY:
                    onServicePolicy(msg);
                    dispatchMessage(msg);
                    break;

                case UPGRADE_NOTICE:
                    dispatchDelayed(msg);
                    break;

                case MESSAGE:

                    dispatchDelayed(msg);

                    break;

                case BATTERY_REMINDER:
                    dispatchDelayed(msg);
                    break;

                case ACTIVATION_STATUS:
                    // A missing or non-numeric CODE (parseInt(null) also throws
                    // NumberFormatException) counts as "200". So "abc" becomes "200" and is
                    // dispatched, while "401" parses fine and is not dispatched.
                    String activationCode = msg.getValue("CODE");

                    try {
                        Integer.parseInt(activationCode);
                    } catch (NumberFormatException se) {
                        activationCode = "200";
                    }

                    if (activationCode.equals("200"))
                        dispatchDelayed(msg);

                    break;

                case SIREN_DELAY:
                    onSirenDelay(msg);
                    dispatchMessage(msg);
                    break;

                case SAVE_DAYS:
                    onSaveDays(msg);
                    dispatchMessage(msg);
                    break;

                case WS_INFO:
                    // Only sets the REST base URL; observers are not told.
                    onWsInfo(msg);
                    
                    break;

                case VIDEO_ABILITY_INFO:
                    onVideoAbilityInfo(msg);
                    dispatchMessage(msg);
                    break;

                case VIDEO_CONFIG_INFO:
                    onVideoConfigInfo(msg);
                    dispatchMessage(msg);
                    break;

                case AUDIO_CONFIG_INFO:
                    // Passed on to the audio sessions only; observers are not told.
                    onAudioConfigInfo(msg);
                    
                    break;

                case BACKUP_STATUS:
                    dispatchMessage(msg);
                    break;
                case START_BACKUP_ACK:
                    dispatchMessage(msg);
                    break;
                case BACKUP_ENABLE_STATUS:
                    dispatchMessage(msg);
                    break;
                case PUBLIC_STATUS:
                    onPublicStatus(msg);
                    dispatchMessage(msg);
                    break;
                case VIEWABLE_STATUS:
                    onViewableStatus(msg);
                    dispatchMessage(msg);
                    break;
                case RECORD_STATUS:
                    onRecordStatus(msg);
                    dispatchMessage(msg);
                    break;
                case WDR_LEVEL:
                    onWdrLevel(msg);
                    dispatchMessage(msg);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Any exception from a handler or a dispatch, including one thrown by an observer, is
            // printed and swallowed, so the remaining steps for that message are skipped.
            e.printStackTrace();
        }

    }

    /**
     * Walks the body pairs in order: each OPU_NAME sets the prefix for the UPGRADE_ITEM pairs
     * after it. For example, OPU_NAME=Home, UPGRADE_ITEM=cam1, UPGRADE_ITEM=cam2 gives "Home:
     * cam1" and "Home: cam2"; an item before any OPU_NAME gets ": item". If an exception stops the
     * walk, the list keeps what was added so far and nothing is scheduled.
     */
    public void onUpgradableAck(ServiceMessage msg) {
        try {

            // Emptied first so results from an earlier acknowledgement do not mix with this one.
            upgradeList.clear();

            String num = "", status = "";

            List results = msg.getBody().getPairs();

            Iterator iter = results.iterator();

            // last OPU_NAME seen, prefixed to each upgradable item
            String itemValue = "";

            while (iter.hasNext()) {
                KeyValuePair p = (KeyValuePair) iter.next();

                String k = p.getKey();
                String v = p.getValue();

                if (k.equals("NUM"))
                    num = v;
                else if (k.equals("STATUS"))
                    status = v;
                else if (k.equals("OPU_NAME")) {
                    itemValue = v;
                } else if (k.equals(MessageKeys.UPGRADE_ITEM)) {
                    upgradeList.add(itemValue + ": " + v);
                }

            }

            Log.i(logTag, " upgradable_ipd_ack:" + num + " status:" + status + " list:" + upgradeList);

            if (upgradeList.size() > 0) {
                // Only a non-empty list is passed on, 2000 ms later rather than the usual 1500 ms.
                scheduleMessage(msg, 2000);
            }
        } catch (Exception e) {

        }

    }

    /**
     * Builds upgradeList with the same OPU_NAME prefix rule as onUpgradableAck, while the SUCCESS,
     * FAILURE and OFFLINE values are only logged. It has no catch of its own, so when called from
     * onCmdReceived an exception here also skips the delayed dispatch that follows.
     */
    public void onIpdUpgradeReport(ServiceMessage msg) {

        upgradeList.clear();

        List results = msg.getBody().getPairs();
        Iterator iter = results.iterator();

        String succ = "", fail = "", offline = "";
        // last OPU_NAME seen, prefixed to each upgraded item
        String itemValue = "";

        while (iter.hasNext()) {
            KeyValuePair p = (KeyValuePair) iter.next();

            String k = p.getKey();
            String v = p.getValue();

            if (k.equals("SUCCESS"))
                succ = v;
            else if (k.equals("FAILURE"))
                fail = v;
            else if (k.equals("OFFLINE"))
                offline = v;
            else if (k.equals("OPU_NAME")) {
                itemValue = v;
            } else if (k.equals(MessageKeys.UPGRADE_ITEM)) {
                upgradeList.add(itemValue + ": " + v);

            }

        }

        Log.i(logTag, " ipd_upgrade_report success:" + succ + " fail:" + fail + " offline:" + offline);

        // Asks for the current upgrade status once the report has been read.
        DeviceCommandSender.getInstance().refreshUpgradeStatus();
    }

    /**
     * Builds a DeviceAttribute from the message fields, adds it to servicePolicies and updates
     * AppConfig.hasEnabledPolicy. Missing fields are passed on as whatever getValue returns,
     * except FEATURE_PHONE. Any exception is swallowed, leaving the flag as it was.
     */
    private void onServicePolicy(ServiceMessage msg) {
        try {
            String agent_uid = msg.getValue("AGENT_UID");
            String auth = msg.getValue("AUTHORIZATION");
            String contact = msg.getValue("CONTACT");
            String play = msg.getValue("LIVE_VIDEO_PLAY");
            String pause = msg.getValue("LIVE_VIDEO_PAUSE");
            String videogram = msg.getValue("VIDEOGRAM");
            String sr = msg.getValue("SR_ENABLE");
            String p2p = msg.getValue("P2P_ENABLE");
            String bizService = msg.getValue("BIZ_SERVICE");
            String adsInterval = msg.getValue("ADS_INTERVAL");
            String featurePhone = msg.getValue("FEATURE_PHONE");

            PerfTracker.getInstance().trackServicePolicy();

            // default when FEATURE_PHONE is missing
            if (StringUtils.isEmpty(featurePhone))
                featurePhone = "-1";

            // Whether the policy counts as enabled is decided by DeviceAttribute.isEnabled from
            // these raw strings.
            DeviceAttribute policy = new DeviceAttribute(agent_uid, auth, contact, play, pause, videogram, sr, p2p,
                    bizService, adsInterval, featurePhone);

            System.out.println(policy.toString());

            // Policies accumulate per message until clear() runs, so one enabled policy from any
            // agent keeps the flag true.
            // Under lock, as onIpdList clears the policies under it.
            synchronized (lock) {
                servicePolicies.add(policy);

                if (policy.isEnabled()) {
                    // The early return skips the scan, since one enabled policy is enough to set
                    // the flag.
                    AppConfig.hasEnabledPolicy = true;
                    return;
                }

                // Reached only for a disabled policy: the flag drops to false only when no stored
                // policy is enabled. Right after clear(), a first disabled policy therefore sets
                // it to false.
                boolean allDisabled = true;

                for (Iterator itr = servicePolicies.iterator(); itr.hasNext();) {
                    DeviceAttribute policy2 = (DeviceAttribute) itr.next();
                    if (policy2.isEnabled()) {
                        allDisabled = false;
                        break;
                    }
                }

                if (allDisabled) {
                    AppConfig.hasEnabledPolicy = false;
                }
            }

        } catch (Exception e) {

        }
    }

    /**
     * TID gives the entity kind and DUID its uid; see applyDeviceChange.
     */
    public void onRemoveDevice(ServiceMessage msg) {

        String tid = msg.getValue("TID");
        String duid = msg.getValue("DUID");

        applyDeviceChange(tid, duid);
    }

    /**
     * tid "1" drops a whole OPU together with its ipcams and sensors, "2" an ipcam, "3" a sensor;
     * any other tid does nothing. A null tid throws, and the catch swallows it.
     */
    public void applyDeviceChange(String tid, String duid) {
        try {

            // opu
            if (tid.equals("1")) {
                // The lookup takes the lock itself; the removal then takes it again.
                DeviceInfo dev = findDevice(duid);
                if (dev != null) {
                    synchronized (lock) {
                        if ( devices != null )
                            devices.remove(dev);
                    }
                }
            }

            // ipcam
            else if (tid.equals("2")) {
                synchronized (lock) {
                    if (devices != null) {
                        Iterator itr1 = devices.iterator();

                        while (itr1.hasNext()) {
                            DeviceInfo opu = (DeviceInfo) itr1.next();
                            // The scan stops at the first OPU that reports a removal, so the same
                            // uid under a later OPU stays.
                            boolean done = opu.removeIpcam(duid);
                            if (done)
                                break;
                        }
                    }
                }
            }

            // sensor
            else if (tid.equals("3")) {
                synchronized (lock) {
                    if (devices != null) {
                        Iterator itr1 = devices.iterator();

                        while (itr1.hasNext()) {
                            DeviceInfo opu = (DeviceInfo) itr1.next();
                            // Same first-match rule as for ipcams.
                            boolean done = opu.removeSensor(duid);
                            if (done)
                                break;
                        }
                    }
                }
            }

        } catch (Exception e) {
        }

    }

    /**
     * Observable.notifyObservers does nothing unless setChanged was called first; observers then
     * run one after another on the calling thread, which may be the timer thread for delayed
     * messages.
     */
    public void dispatchMessage(ServiceMessage msg) {
        setChanged();

        notifyObservers(msg);
    }

    /** One timer thread delivers every delayed message. */
    private final Timer dispatcher = new Timer(true);

    /**
     * The task delivers msg through DispatchTask after delay milliseconds.
     */
    private void scheduleMessage(ServiceMessage msg, long delay) {
        // new Timer(true) runs as a daemon thread; since all tasks share that thread, a slow task
        // holds back the ones scheduled after it.
        dispatcher.schedule(new DispatchTask(this,msg), delay);
    }

    private void dispatchDelayed(ServiceMessage msg) {
        // Standard delay used by most commands that change the tree, so observers of these hear
        // about them 1500 ms after the change.
        scheduleMessage(msg, 1500);
    }

    /**
     * Reads TID, DUID and NAME with the same kind codes as removal, then applies them in
     * renameDevice.
     */
    public void onRenameDevice(ServiceMessage msg) {

        String tid = msg.getValue("TID");
        String duid = msg.getValue("DUID");
        String newName = msg.getValue("NAME");

        renameDevice(tid, duid, newName);
    }

    /**
     * tid "1" renames the OPU and pushes the new name into each of its ipcams; "2" renames an
     * ipcam and its linked sensor; "3" renames a sensor. Unknown tids do nothing, and exceptions
     * such as a null tid are swallowed.
     */
    public void renameDevice(String tid, String duid, String newName) {
        try {

            if (tid.equals("1")) {
                DeviceInfo info = findDevice(duid);
                if (info != null) {
                    info.setDisplayName(newName);

                    ArrayList ipcams = info.getIpcams();
                    Iterator iter = ipcams.iterator();

                    while (iter.hasNext()) {
                        Device ipcam = (Device) iter.next();
                        // Ipcams keep their own copy of the OPU name, taken when the list was
                        // built, so it has to be refreshed here.
                        ipcam.setOpuName(newName);
                    }

                }
            } else if (tid.equals("2")) {
                updateIpcamName(duid, newName);

            } else if (tid.equals("3")) {
                updateSensorName(duid, newName);
            }
        } catch (Exception e) {
        }

    }

    /**
     * TYPE "1", "2" and "3" select an OPU, ipcam or sensor to receive STATUS as its line state. An
     * unknown OPU or ipcam means the tree is out of date, so the whole device list is requested
     * again; an unknown sensor is ignored. A null TYPE throws before the conference step, and the
     * catch swallows it.
     */
    private void onConnectStatus(ServiceMessage msg) {
        try {
            String confId = msg.getValue("CONF_ID");
            String duid = msg.getValue("DUID");
            String type = msg.getValue("TYPE");
            String status = msg.getValue("STATUS");
            String cdaReconnect = msg.getValue("CDA_RECONNECT");
            // Formatted before the branches; only a non-empty result overwrites the sensor's last
            // trigger time.
            String lastTriggerTime = DateUtil.formatTime(msg.getValue("STANDARD_LAST_TRIGGER_TIME"));

            System.out.println("DUID:" + duid + " TYPE:" + type + " STATUS:" + status + " CDA_RECONNECT:"
                    + cdaReconnect + " lastTriggerTime:" + lastTriggerTime);

            if (type.equals("1")) {

                DeviceInfo opu = findDevice(duid);

                if (opu != null)
                    opu.setLineState(status);
                else{
                    DeviceCommandSender.getInstance().requestDeviceList();
                }

            } else if (type.equals("2")) {

                Device cam = findIpcam(duid);
                if (cam != null) {
                    cam.setLineState(status);
                } else{
                    DeviceCommandSender.getInstance().requestDeviceList();
                }
            } else if (type.equals("3")) {
                DeviceCapability sensor = findSensor(duid);
                if (sensor != null) {
                    sensor.setLineState(status);

                    if (StringUtils.isNotEmpty(lastTriggerTime))
                        sensor.setLastTriggerTime(lastTriggerTime);

                }
            }

            // share camera
            if (confId != null) {
                Conference conf = new Conference(confId);

                ArrayList search = MediaConferenceManager.getInstance().getConferenceList();

                boolean inConference = MediaConferenceManager.getInstance().isInConference();

                if (search.contains(conf) && inConference) {
                    Log.d(logTag, "Got CONNECT_STATUS and start ShareCamera streaming for duid:" + duid);
                    PlaybackHelper.playNow(duid, false);
                }
            }

        } catch (Exception e) {

        }

    }

    /**
     * Builds a comma-separated list of the flags that BoolParser accepts as true, in the fixed
     * order below, and stores it as the ipcam's functions, replacing the earlier list. For
     * example, SUPPORT_VIDEO_TX and PTZCONTROL true with the rest false gives "videosend,ptz". The
     * labels are written exactly as given, mixed case included.
     */
    private void onMediaFuncReport(ServiceMessage msg) {
        try {
            StringBuilder sb = new StringBuilder();

            String txVideo = msg.getValue("SUPPORT_VIDEO_TX");
            String rxVideo = msg.getValue("SUPPORT_VIDEO_RX");
            String txAudio = msg.getValue("SUPPORT_AUDIO_TX");
            String rxAudio = msg.getValue("SUPPORT_AUDIO_RX");
            String ptz = msg.getValue("PTZCONTROL");
            String mirror = msg.getValue("IMAGE_MIRROR");
            String lightMode = msg.getValue("IMAGE_LIGHT_MODE");
            String pir = msg.getValue("MOTION_DETECT");
            String fullDuplex = msg.getValue("FULL_DUPLEX");
            String homeAp = msg.getValue("HOME_AP");
            String localRecording = msg.getValue("LOCAL_RECORDING");
            String continuousRecording = msg.getValue("CONTINUOUS_RECORDING");
            String opener = msg.getValue("OPENER");
            String wdr = msg.getValue("WDR");
            String iceP2p = msg.getValue("ICE_P2P");

            String agentUid = msg.getValue("AGENT_UID");

            appendFeature(sb, txVideo, "videosend");
            appendFeature(sb, rxVideo, "videoreceive");
            appendFeature(sb, txAudio, "audiosend");
            appendFeature(sb, rxAudio, "audioreceive");
            appendFeature(sb, ptz, "ptz");
            appendFeature(sb, mirror, "mirror");
            appendFeature(sb, lightMode, "lightmode");
            appendFeature(sb, pir, "pir");
            appendFeature(sb, fullDuplex, "full-duplex");
            appendFeature(sb, homeAp, "home-ap");
            appendFeature(sb, localRecording, "LOCAL_RECORDING");
            appendFeature(sb, continuousRecording, "continuous-recording");
            appendFeature(sb, opener, "OPENER");
            appendFeature(sb, wdr, "wdr");
            appendFeature(sb, iceP2p, "ice-p2p");

            Device cam = findIpcam(agentUid);

            Log.i(logTag, "MEDIA_FUNC_REPORT " + sb.toString());

            // The ipcam is found by AGENT_UID; an exception here leaves the camera's functions
            // unchanged.
            cam.setFunctions(sb.toString());

        } catch (Exception e) {

        }
    }

    /**
     * STATUS and WORK_MODE are applied only when non-empty, while 3G_MODE and 3G_MODE_SETTING are
     * applied whenever present, so an empty string for those two is passed to the setters. An
     * unknown OPU is ignored.
     */
    private void on3gStatus(ServiceMessage msg) {
        try {
            String opuUid = msg.getValue("AGENT_UID");
            String status = msg.getValue("STATUS");
            String workMode = msg.getValue("WORK_MODE");
            String w3gMode = msg.getValue("3G_MODE");
            String w3gSetting = msg.getValue("3G_MODE_SETTING");

            System.out.println("C4miDeviceMgr::build3GStatus() opu=" + opuUid + " status=" + status + " workMode="
                    + workMode + " 3gMode=" + w3gMode + " 3gSetting=" + w3gSetting);

            DeviceInfo opu = findDevice(opuUid);

            if (opu != null) {

                if (status != null && status.length() > 0)
                    opu.set3gStatus(status);

                if (workMode != null && workMode.length() > 0)
                    opu.setWorkMode(workMode);

                if (w3gMode != null)
                    opu.set3gMode(w3gMode);

                if (w3gSetting != null)
                    opu.set3gModeSetting(w3gSetting);
            }
        } catch (Exception e) {

        }
    }


    /**
     * Rebuilds the tree from one flat, ordered list of pairs: OPU_UID starts an OPU, IPCAM_UID an
     * ipcam under the current OPU, SENSOR_UID a sensor under it, and lastEntity ("0" OPU, "1"
     * ipcam, "2" sensor) decides which of them the following attribute keys belong to. For
     * example, OPU_UID=A, DISPLAYNAME=Home, IPCAM_UID=C, DISPLAYNAME=Door gives A named Home with
     * camera C named Door. The result is then saved.
     */
    void onIpdList(ServiceMessage msg) {

        // Set before the list is cleared, so copyDevices hands out an empty list until the rebuild
        // is saved.
        building = true;

        try {

            synchronized (lock) {
                // clear() also empties servicePolicies and extras, so these reset on every
                // rebuild; it takes the lock again, which the monitor allows.
                clear();

                // A fresh list object; lists already copied through copyDevices are separate and
                // keep their entries.
                devices = new ArrayList();
            }

            Device cam = null;
            DeviceInfo opu = null;
            DeviceCapability sensor = null;
            String lastEntity = "0";

            // Whether the current OPU's owner is the signed-in user; it keeps its value until the
            // next OWNER_UID, so an OPU without one inherits the previous answer.
            boolean isOwner = false;

            List results = msg.getBody().getPairs();

            Iterator iter = results.iterator();

            while (iter.hasNext()) {
                KeyValuePair p = (KeyValuePair) iter.next();

                String k = p.getKey();
                String v = p.getValue();

                CommandType type;

                type = CommandType.UNKNOWN;

                try {
                    type = CommandType.fromName(k);
                } catch (Exception e) {
                }

                // key material is not written to the log
                Log.i(logTag, "IPDLIST key/value=" + k + "/"
                        + (type == CommandType.KEY || type == CommandType.IV ? "***" : v));

                switch (type) {
                    case OPU_UID:
                        // The OPU joins the list at once, so lookups running during the rebuild
                        // can already find it.
                        lastEntity = "0";

                        opu = new DeviceInfo();

                        opu.setUid(v);

                        synchronized (lock) {
                            if ( devices != null )
                                devices.add(opu);
                        }

                        break;
                    case OPU_SN:

                        if (lastEntity.equals("0") && opu != null)
                            opu.setSerialNumber(v);
                        break;
                    case OWNER_UID:
                        // Applies to the current OPU whichever entity was last started.
                        if (opu != null) {
                            String ownerUid = v;
                            opu.setOwnerUid(ownerUid);

                            isOwner = OGApplication.getInstance().getAppState().isOwner(ownerUid);
                        }
                        break;
                    case DISPLAYNAME:
                        if (lastEntity.equals("0") && opu != null)
                            opu.setDisplayName(v);
                        else if (lastEntity.equals("1") && cam != null)
                            cam.setDisplayName(v);
                        else if (lastEntity.equals("2") && sensor != null)
                            sensor.setDisplayName(v);
                        break;
                    case LINESTATE:
                        if (lastEntity.equals("0") && opu != null)
                            opu.setLineState(v);
                        else if (lastEntity.equals("1") && cam != null)
                            cam.setLineState(v);
                        else if (lastEntity.equals("2") && sensor != null)
                            sensor.setLineState(v);
                        break;
                    case CDA_STATUS:
                        if (lastEntity.equals("0") && opu != null)
                            opu.setCdaStatus(v);
                        else if (lastEntity.equals("1") && cam != null)
                            cam.setCdaStatus(v);
                        else if (lastEntity.equals("2") && sensor != null)
                            sensor.setCdaStatus(v);
                        break;
                    case PLAN_STATUS:
                        if (lastEntity.equals("0") && opu != null)
                            opu.setPlanStatus(v);
                        else if (lastEntity.equals("1") && cam != null)
                            cam.setPlanStatus(v);
                        else if (lastEntity.equals("2") && sensor != null)
                            sensor.setPlanStatus(v);
                        break;
                    case ARM:
                        // Also applies to the current OPU regardless of lastEntity.
                        if (opu != null)
                            opu.setArm(v);
                        break;
                    case STATUS:
                        if (lastEntity.equals("0") && opu != null)
                            opu.setStatus(v);
                        break;
                    case IPCAM_UID:
                        lastEntity = "1";

                        cam = new Device();

                        cam.setUid(v);

                        // The name is copied now, so a DISPLAYNAME that arrives after IPCAM_UID
                        // does not reach the camera's OPU name; an ipcam before any OPU is
                        // attached nowhere.
                        if (opu != null) {
                            opu.addIpcam(cam);

                            // inherit the name and uid of the opu
                            cam.setOpuName(opu.getDisplayName());

                            cam.setOpuUid(opu.getUid());
                        }

                        // Every ipcam is queried; the access query goes out only when the current
                        // OPU belongs to the signed-in user.
                        DeviceCommandSender.getInstance().queryIpcam(v);

                        if (isOwner) {
                            DeviceCommandSender.getInstance().queryIpcamAccess(v);
                        }

                        break;
                    case KEY:
                        // Key material is decoded for an ipcam or an OPU; a KEY after a sensor is
                        // ignored.
                        if (lastEntity.equals("1") && cam != null)
                            cam.setKey(DateFormatter.decode(v));
                        else if (lastEntity.equals("0") && opu != null)
                            opu.setKey(DateFormatter.decode(v));
                        break;
                    case IV:
                        if (lastEntity.equals("1") && cam != null)
                            cam.setIv(DateFormatter.decode(v));
                        else if (lastEntity.equals("0") && opu != null)
                            opu.setIv(DateFormatter.decode(v));
                        break;
                    case FUNCTION:
                        if (lastEntity.equals("1") && cam != null)
                            cam.setFunctions(v);
                        break;

                    case GRID_ORDER:
                        if (lastEntity.equals("1") && cam != null) {
                            cam.setGridOrder(v);
                        }
                        break;
                    case SENSOR_UID:
                        lastEntity = "2";

                        sensor = new DeviceCapability();

                        sensor.setUid(v);

                        if (opu != null) {
                            opu.addSensor(sensor);
                        }

                        break;
                    case TYPE_ID:
                        if (lastEntity.equals("2") && sensor != null) {
                            sensor.setTypeId(v);
                        }
                        break;
                    case TYPE_NAME:
                        if (lastEntity.equals("2") && sensor != null) {
                            sensor.setTypeName(v);

                            // The sensor's type, known only once TYPE_NAME arrives, decides which
                            // follow-up requests to send; a config-type sensor also asks for its
                            // OPU's config, once per such sensor.
                            if (sensor.isStateQueryType()) {
                                if (opu != null) {
                                    DeviceCommandSender.getInstance().requestSensorState(opu.getUid(), sensor.getUid());
                                }
                            }

                            if (sensor.isTimeQueryType()) {
                                if (opu != null) {
                                    DeviceCommandSender.getInstance().requestSensorTime(opu.getUid(), sensor.getUid());
                                }
                            }

                            if (sensor.isConfigQueryType()) {

                                if (opu != null) {
                                    DeviceCommandSender.getInstance().requestOpuConfig(opu.getUid());

                                    DeviceCommandSender.getInstance().requestSensorConfig(opu.getUid(), sensor.getUid());
                                }
                            }
                        }
                        break;

                    case ARMSTATE:
                        if (lastEntity.equals("2") && sensor != null) {
                            sensor.setArmState(v);
                        }
                        break;
                    case PERIOD:
                        if (lastEntity.equals("2") && sensor != null) {
                            sensor.setPeriod(v);
                        }
                        break;
                    case STANDARD_LAST_TRIGGER_TIME:
                        if (lastEntity.equals("2") && sensor != null)
                            sensor.setLastTriggerTime(DateUtil.formatTime(v));
                        break;
                    case VALUE:
                        if (lastEntity.equals("2") && sensor != null)
                            sensor.setValue(v);
                        break;
                    case MODE:
                        // Only "1" enables the mode; any other value disables it.
                        if (lastEntity.equals("0") && opu != null)
                            opu.setModeEnabled(v.equals("1"));
                        if (lastEntity.equals("2") && sensor != null)
                            sensor.setModeEnabled(v.equals("1"));
                    	break;
                    case DEVICE_UID:
                        if (lastEntity.equals("2") && sensor != null)
                            sensor.setDeviceUid(v);
                        break;
                    case TIMEZONE:
                        if (lastEntity.equals("0") && opu != null)
                            opu.setTimezone(v);
                        break;
                    case LOCAL_RECORDING:
                        if (lastEntity.equals("1") && cam != null)
                            cam.setLocalRecording(BoolParser.parse(v));
                        break;
                    case FUNCTION_CODE:
                        if (lastEntity.equals("2") && sensor != null)
                            sensor.setFunctionCode(v);
                        break;

                }


            }

        } catch (Exception e) {
            // An exception ends the parse but keeps the entries built so far, and those are still
            // saved below.
            e.printStackTrace();
        }

        // Runs even after a failed parse, storing whatever partial tree was built.
        saveDevices();

        // Lets copyDevices return real copies again.
        building = false;
    }

    /**
     * The user name comes from the default SharedPreferences key "uname", or "" when it is absent;
     * saving under the lock keeps the list from changing while it is written.
     */
    private void saveDevices(){

        Context ctx = OGApplication.getInstance().getAppContext();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);

        String un = prefs.getString("uname", "");

        DeviceDataSource dataSource = DeviceDataSource.getInstance(ctx);

        synchronized ( lock ){
            dataSource.save(un, devices);
        }
    }

    /**
     * Clears the memory state, policies and extras included, then replaces the list with the one
     * stored for username; building is not touched.
     */
    public void loadDevices(Context ctx, String username) {
        synchronized (lock) {
            clear();
            devices = DeviceDataSource.getInstance(ctx).load(username);
        }
    }

    /**
     * True from the start to the end of onIpdList; copyDevices reads it to avoid handing out a
     * partial list.
     */
    private boolean building;

    /**
     * Applies only non-empty fields to the ipcam with AGENT_UID. SENSITIVITY is parsed first, so a
     * non-numeric value such as "high" throws and the mirror and light-mode fields that follow are
     * not applied either.
     */
    private void onDeviceConfig(ServiceMessage msg) {
        try {

            String ipcamUid = msg.getValue("AGENT_UID");
            String sensitivity = msg.getValue("SENSITIVITY");
            String mirrorV = msg.getValue("MIRROR_V");
            String mirrorH = msg.getValue("MIRROR_H");
            String lightMode = msg.getValue("LIGHT_MODE");

            Log.i(logTag, "DEVICE_CONFIG:" + ipcamUid + " sensi:" + sensitivity + " mirrorV:" + mirrorV + " mirrorH:"
                    + mirrorH + " lightMode:" + lightMode);

            Device cam = findIpcam(ipcamUid);

            if (cam != null) {
                if (StringUtils.isNotEmpty(sensitivity))
                    cam.setSensitivity(Integer.parseInt(sensitivity));
                if (StringUtils.isNotEmpty(mirrorV))
                    cam.setMirrorV(mirrorV);
                if (StringUtils.isNotEmpty(mirrorH))
                    cam.setMirrorH(mirrorH);
                if (StringUtils.isNotEmpty(lightMode))
                    cam.setLightMode(lightMode);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The sensor is found by SENSOR_UID alone across all OPUs, and ENABLE_CODE is stored as
     * received.
     */
    private void onSensorConfig(ServiceMessage msg) {
        try {

            msg.getValue("OPU_UID");
            String sensorUid = msg.getValue("SENSOR_UID");
            String enableCode = msg.getValue("ENABLE_CODE");

            Log.i(logTag, "SENSOR_CONFIG sensorUid=" + sensorUid + " enableCode=" + enableCode);

            DeviceCapability sensor = findSensor(sensorUid);

            if (sensor != null) {

                sensor.setEnableCode(enableCode);

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The seconds value is stored as a string without parsing, so any value goes through; an
     * unknown OPU is ignored.
     */
    private void onSirenDelay(ServiceMessage msg) {
        try {

            String opuUid = msg.getValue("OPU_UID");
            String secStr = msg.getValue("SECONDS");

            Log.i(logTag, "buildSirenDelay opuUid:" + opuUid + " sec:" + secStr);

            DeviceInfo opu = findDevice(opuUid);
            if (opu != null)
                opu.setSirenDelay(secStr);

        } catch (Exception e) {
        }
    }

    /**
     * Same as the siren delay: the day count is stored unparsed on the OPU found by OPU_UID.
     */
    private void onSaveDays(ServiceMessage msg) {
        try {
            String opuUid = msg.getValue("OPU_UID");
            String strDays = msg.getValue(MessageKeys.SAVE_DAYS);
            Log.i(logTag, "buildSaveDays opuUid:" + opuUid + " days:" + strDays);

            DeviceInfo opu = findDevice(opuUid);
            if (opu != null)
                opu.setSaveDays(strDays);
        } catch (Exception e) {

        }
    }

    /**
     * Same result as findDevice.
     */
    public DeviceInfo getDevice(String opuUid) {
        return findDevice(opuUid);
    }

    /**
     * Scans OPUs in list order and returns the first whose uid equals opuUid; a null opuUid never
     * matches, so the result is null.
     */
    public DeviceInfo findDevice(String opuUid) {

        synchronized (lock) {
            try {
                if (devices != null) {
                    for (int i = 0; i < devices.size(); i++) {
                        DeviceInfo opu = (DeviceInfo) devices.get(i);

                        if (opu.getUid().equals(opuUid))
                            return opu;
                    }
                }

            } catch (Exception e) {
            }

        }

        return null;
    }

    /**
     * Returns the first ipcam with that uid, searching OPUs in list order; ipcams with a null uid
     * are skipped.
     */
    public Device findIpcam(String ipcamUid) {

        synchronized (lock) {
            try {
                if (devices != null) {
                    for (int i = 0; i < devices.size(); i++) {
                        DeviceInfo opu = (DeviceInfo) devices.get(i);

                        ArrayList ipcams = opu.getIpcams();

                        if (ipcams != null) {
                            Iterator itr2 = ipcams.iterator();

                            while (itr2.hasNext()) {
                                Device cam = (Device) itr2.next();

                                if (cam.getUid() != null && cam.getUid().equals(ipcamUid)) {
                                    return cam;
                                }
                            }
                        }
                    }
                }

            } catch (Exception e) {
            }

        }

        return null;
    }

    /**
     * Returns the ipcam's getName value, or null when no ipcam matches.
     */
    public String getIpcamName(String ipcamUid) {
        Device cam = findIpcam(ipcamUid);

        String name = null;
        if (cam != null)
            name = cam.getName();

        return name;
    }

    /**
     * Same first-match scan as findIpcam, over every OPU's sensors.
     */
    public DeviceCapability findSensor(String sensorUid) {

        synchronized (lock) {
            if (devices == null)
                return null;

            try {
                for (int i = 0; i < devices.size(); i++) {
                    DeviceInfo opu = (DeviceInfo) devices.get(i);

                    Iterator sensorIterator = opu.getSensors().iterator();

                    while (sensorIterator.hasNext()) {
                        DeviceCapability s = (DeviceCapability) sensorIterator.next();

                        if (s.getUid() != null && s.getUid().equals(sensorUid)) {
                            return s;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Parses the sensor's period, not its value, and clamps it at 0: "30" gives 30, "-5" gives 0,
     * and a missing sensor or non-numeric period gives 0.
     */
    public int getSensorValue(String sensorUid) {
        int value = 0;

        DeviceCapability sensor = findSensor(sensorUid);

        if (sensor != null) {
            try {
                value = Integer.valueOf(sensor.getPeriod());
                value = Math.max(value, 0);
            } catch (Exception e) {
            }
        }

        return value;
    }

    /**
     * Matches on the sensor's device uid, not its own uid; a null target returns null at once.
     */
    public DeviceCapability findSensorByDuid(String targetDuid) {

        if (targetDuid == null)
            return null;

        synchronized (lock) {
            if (devices == null)
                return null;

            Iterator itr1 = devices.iterator();

            while (itr1.hasNext()) {
                DeviceInfo opu = (DeviceInfo) itr1.next();

                if (opu == null)
                    continue;

                Iterator sensorIterator = opu.getSensors().iterator();

                while (sensorIterator.hasNext()) {
                    DeviceCapability s = (DeviceCapability) sensorIterator.next();
                    if (targetDuid.equals(s.getDeviceUid()))
                        return s;
                }
            }
        }

        return null;
    }

    /**
     * Returns the OPU that holds the ipcam, or null when none does.
     */
    public DeviceInfo findDeviceByIpcam(String ipcamUid) {

        synchronized (lock){
            if (devices == null)
                return null;

            try {
                for (int i = 0; i < devices.size(); i++) {
                    DeviceInfo opu = (DeviceInfo) devices.get(i);

                    ArrayList ipcams = opu.getIpcams();

                    if (ipcams != null) {
                        Iterator itr2 = ipcams.iterator();

                        while (itr2.hasNext()) {
                            Device cam = (Device) itr2.next();

                            if (cam.getUid() != null && cam.getUid().equals(ipcamUid)) {
                                return opu;
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        return null;
    }

    /**
     * Type codes follow the TID codes: "1" OPU, "2" ipcam, "3" sensor. A null or unknown type, or
     * an entity that is not found, gives "".
     */
    public String getDisplayName(String duidType, String duid) {

        if (duidType == null)
            return "";

        if (duidType.equals("1")) {
            DeviceInfo opu = findDevice(duid);

            if (opu != null)
                return opu.getDisplayName();
        } else if (duidType.equals("2")) {
            Device ipcam = findIpcam(duid);

            if (ipcam != null)
                return ipcam.getDisplayName();
        } else if (duidType.equals("3")) {
            DeviceCapability sensor = findSensor(duid);

            if (sensor != null)
                return sensor.getDisplayName();
        }

        return "";
    }

    /**
     * Returns a new flat list of the ipcam objects themselves, ordered by OPU and then by camera.
     */
    public ArrayList getAllIpcams() {
        ArrayList allCams = new ArrayList();

        synchronized ( lock ){
            if (devices != null) {
                Iterator itr1 = devices.iterator();

                while (itr1.hasNext()) {
                    DeviceInfo opu = (DeviceInfo) itr1.next();
     
                    ArrayList ipcams = opu.getIpcams();
     
                    Iterator itr2 = ipcams.iterator();
     
                    while (itr2.hasNext()) {
                        Device cam = (Device) itr2.next();
     
                        allCams.add(cam);
                    }
                }
            }
        }

        return allCams;
    }

    /**
     * Renames the first ipcam with the target uid, plus the first sensor in the same OPU whose
     * device uid equals that camera's uid. Returns the live device list, or null when it is null;
     * renameDevice ignores the result.
     */
    private ArrayList updateIpcamName(String targetIpcam, String newName) {

        synchronized (lock) {

            if (devices == null)
                return null;

            try {
                if (devices != null) {
                    Iterator itr1 = devices.iterator();

                    while (itr1.hasNext()) {
                        DeviceInfo opu = (DeviceInfo) itr1.next();
                        ArrayList ipcams = opu.getIpcams();
                        // Created for each OPU, but used only for the OPU where the camera
                        // matched.
                        Iterator sensors = opu.getSensors().iterator();

                        if (ipcams != null) {
                            Iterator itr2 = ipcams.iterator();

                            while (itr2.hasNext()) {
                                Device cam = (Device) itr2.next();

                                if (cam.getUid() != null && cam.getUid().equals(targetIpcam)) {
                                    cam.setDisplayName(newName);

                                    // update ipcam name from sensor
                                    while (sensors.hasNext()) {
                                        DeviceCapability sensor = (DeviceCapability) sensors.next();

                                        // Sensors whose device uid is "0" are passed over.
                                        if ("0".equals(sensor.getDeviceUid()))
                                            continue;

                                        if (cam.getUid().equals(sensor.getDeviceUid())) {
                                            sensor.setDisplayName(newName);
                                            break;
                                        }
                                    }

                                    // Leaves only the camera loop; the scan still goes on through
                                    // the remaining OPUs.
                                    break;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        return devices;
    }

    /**
     * The break leaves only the sensor loop, so a sensor uid present under several OPUs is renamed
     * in each of them. Returns the live list, or null when it is null.
     */
    private ArrayList updateSensorName(String targetSensor, String newName) {

        synchronized (lock) {
            if (devices == null)
                return null;

            try {
                if (devices != null) {

                    Iterator itr1 = devices.iterator();

                    while (itr1.hasNext()) {
                        DeviceInfo opu = (DeviceInfo) itr1.next();
                        Iterator sensors = opu.getSensors().iterator();

                        while (sensors.hasNext()) {
                            DeviceCapability sensor = (DeviceCapability) sensors.next();

                            if (sensor.getUid() != null && sensor.getUid().equals(targetSensor)) {
                                sensor.setDisplayName(newName);
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return devices;
    }

    /**
     * False when the OPU is not found.
     */
    public boolean isDeviceEnabled(String duid) {

        boolean enabled = false;
        DeviceInfo opu = findDevice(duid);
        if (opu != null)
            enabled = opu.isEnabled();

        return enabled;
    }

    /**
     * Looks the sensor up by device uid; it counts as on when activated or triggered, and as off
     * when it is missing or has no device uid.
     */
    public boolean isSensorOn(String sensorDuid) {
        boolean isOn = false;

        DeviceCapability sensor = findSensorByDuid(sensorDuid);

        if (sensor != null && sensor.getDeviceUid() != null) {
            isOn = sensor.isActivated() || sensor.isTriggered();
        }

        return isOn;
    }


    public void putExtra(String key, String value) {
        extras.put(key, value);
    }

    /**
     * Appends the label only when BoolParser reads the value as true, with a comma before every
     * label but the first.
     */
    private void appendFeature(StringBuilder sb, String sval, String feature) {
        if (BoolParser.parse(sval)) {
            if (sb.length() > 0)
                sb.append(",");

            sb.append(feature);
        }
    }

    public String getExtra(String key) {
        return (String) extras.get(key);
    }

    /**
     * Creates a session if none exists, naming it after the ipcam or the duid, starts or stops
     * viewing, and stores it.
     */
    public void setViewing(String deviceDuid, boolean viewing) {

        StreamSession s = (StreamSession) streamStates.get(deviceDuid);

        if (s == null) {
            Device cam = findIpcam(deviceDuid);

            s = new StreamSession(cam != null ? cam.getName() : deviceDuid);
        }

        if (viewing) {
            s.startViewing();
        } else {
            s.stopViewing();
        }

        streamStates.put(deviceDuid, s);
    }

    /**
     * Creates and stores a session on first request, so later calls and setViewing share it.
     */
    public int getStreamQuality(String deviceDuid) {
        StreamSession s = (StreamSession) streamStates.get(deviceDuid);

        if (s == null) {
            Device cam = findIpcam(deviceDuid);

            s = new StreamSession(cam != null ? cam.getName() : deviceDuid);

            streamStates.put(deviceDuid, s);
        }

        return s.getQuality();
    }

    /**
     * Same create-on-demand rule as getStreamQuality.
     */
    public long getStreamTime(String deviceDuid) {

        StreamSession s = (StreamSession) streamStates.get(deviceDuid);
        if (s == null) {
            Device cam = findIpcam(deviceDuid);
            s = new StreamSession(cam != null ? cam.getName() : deviceDuid);
            streamStates.put(deviceDuid, s);
        }

        return s.getTime();
    }

    /**
     * Reports PLAYING for an unknown vuid and creates no session, so setStreamState on that vuid
     * stays without effect.
     */
    public PlaybackState getStreamState(String vuid) {
        StreamSession s = (StreamSession) streamStates.get(vuid);

        if (s != null) {
            return s.getState();
        }

        return PlaybackState.PLAYING;
    }

    /**
     * Does nothing when no session exists for vuid.
     */
    public void setStreamState(String vuid, PlaybackState state) {
        StreamSession s = (StreamSession) streamStates.get(vuid);

        if (s != null) {
            s.setState(state);
        }
    }

    /**
     * Applies the event only to the sensor under the OPU whose uid matches; the scan ends at that
     * first OPU even if the sensor is not there.
     */
    public void updateSensor(SensorEvent event) {

        String opuUid = event.getOpuUid();
        String sensorUid = event.getSensorUid();

        synchronized (lock) {
            if (devices == null) {
                return;
            }

            try {
                Iterator itr1 = devices.iterator();

                while (itr1.hasNext()) {

                    DeviceInfo opu = (DeviceInfo) itr1.next();

                    if (opu.getUid().equals(opuUid)) {

                        Iterator sensorItr = opu.getSensors().iterator();

                        while (sensorItr.hasNext()) {
                            DeviceCapability sensor = (DeviceCapability) sensorItr.next();

                            if (sensor.getUid() != null && sensor.getUid().equals(sensorUid)) {

                                sensor.applyEvent(event);

                                break;
                            }
                        }

                        break;
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    public void setDeviceTimezone(String opuUid, String timeZoneOffset) {

        synchronized (lock) {
            if (devices == null)
                return;

            try {

                // findDevice takes the lock again inside this block, which the reentrant monitor
                // allows.
                DeviceInfo opu = findDevice(opuUid);

                if (opu != null)
                    opu.setTimezone(timeZoneOffset);


            } catch (Exception e) {
            }
        }
    }

    /**
     * Same lookup as setDeviceTimezone, storing the seconds string on the OPU.
     */
    public void setSirenDelay(String opuUid, String secStr) {

        synchronized (lock) {
            if (devices == null)
                return;

            try {

                DeviceInfo opu = findDevice(opuUid);
                if (opu != null) {
                    opu.setSirenDelay(secStr);
                }

            } catch (Exception e) {
            }
        }
    }

    /**
     * Same lookup as setDeviceTimezone, storing the day count on the OPU.
     */
    public void setSaveDays(String opuUid, String strDays) {

        synchronized (lock) {
            if (devices == null)
                return;

            try {

                DeviceInfo opu = findDevice(opuUid);
                if (opu != null) {
                    opu.setSaveDays(strDays);
                }

            } catch (Exception e) {
            }
        }
    }

    /**
     * Gathers one "OPU: sensor" line for each sensor of kind "2" on the user's own OPUs whose
     * battery is not OK or is low, and dispatches them 1500 ms later as LOCALGEN_LOW_BATTERY.
     * AppState.lowBatteryNotified is set even when nothing was found.
     */
    final void notifyLowBattery() {

        StringBuilder sb = new StringBuilder();
        boolean found = false;

        try {

            synchronized (lock) {
                if (devices != null) {

                    Iterator iter = devices.iterator();

                    while (iter.hasNext()) {

                        DeviceInfo opu = (DeviceInfo) iter.next();

                        if (OGApplication.getInstance().getAppState().isOwner(opu.getOwnerUid())) {

                            Iterator iter1 = opu.getSensors().iterator();

                            while (iter1.hasNext()) {
                                DeviceCapability sensor = (DeviceCapability) iter1.next();
                                if (sensor.getKind().equals("2") && (!sensor.isBatteryOk() || sensor.isLowBattery())) {
                                    sb.append(opu.getDisplayName() + ": " + sensor.getDisplayName() + "\n");
                                    found = true;
                                }
                            }
                        }

                    }
                }
            }

        } catch (Exception ex) {

        }

        if (found) {
            ServiceMessage notice = new ServiceMessage();
            notice.setCommand("LOCALGEN_LOW_BATTERY");
            notice.putValue("DISPLAYNAME", sb.toString());

            dispatchDelayed(notice);
        }

        OGApplication.getInstance().getAppState().lowBatteryNotified = true;
    }

    /**
     * Lists the sensors of kind "4" on the user's own OPUs that are not activated, and dispatches
     * them 1500 ms later as LOCALGEN_NEED_SERVICEPLAN_TO_WORK.
     */
    final void notifyServicePlanNeeded() {

        StringBuilder sb = new StringBuilder();
        boolean found = false;
        String duid = null;

        try {

            synchronized (lock) {

                if (devices != null) {

                    Iterator iter = devices.iterator();
                    while (iter.hasNext()) {

                        DeviceInfo opu = (DeviceInfo) iter.next();

                        if (OGApplication.getInstance().getAppState().isOwner(opu.getOwnerUid())) {
                            Iterator iter1 = opu.getSensors().iterator();

                            while (iter1.hasNext()) {
                                DeviceCapability sensor = (DeviceCapability) iter1.next();
                                if (sensor.getKind().equals("4") && !sensor.isActivated()) {
                                    sb.append(opu.getDisplayName() + ": " + sensor.getDisplayName() + "\n");

                                    // OPU_UID carries only the first OPU that had such a sensor,
                                    // while DISPLAYNAME lists them all.
                                    duid = (duid == null) ? opu.getUid() : duid;

                                    found = true;
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception ex) {

        }

        if (found) {
            ServiceMessage notice = new ServiceMessage();
            notice.setCommand("LOCALGEN_NEED_SERVICEPLAN_TO_WORK");
            notice.putValue("OPU_UID", duid);
            notice.putValue("DISPLAYNAME", sb.toString());

            dispatchDelayed(notice);
        }
    }

    private void onWsInfo(ServiceMessage msg) {

        String ad_host = msg.getValue(MessageKeys.WS_DOMAIN);

        if (ad_host == null || StringUtils.isEmpty(ad_host))
            return;

        Log.i(logTag, "WS_INFO domain=" + ad_host);

        String aurl = ad_host;
        if (!ad_host.startsWith("http"))
            aurl = "https://" + ad_host;

        OGApplication.getInstance().setRestUrl(aurl);
    }

    /**
     * 0 until a list has been built or loaded.
     */
    public int getDeviceCount() {
        synchronized (lock) {
            if (devices == null)
                return 0;

            return devices.size();
        }
    }

    /**
     * Walks the pairs in order: each AGENT_UID selects the ipcam for the SUPPORT_* flags that
     * follow, so one message can cover several cameras. Flags before any AGENT_UID, or after an
     * unknown one, are dropped, and only "1" counts as supported.
     */
    private void onVideoAbilityInfo(ServiceMessage msg) {

        try {

            List results = msg.getBody().getPairs();
            Iterator iter = results.iterator();

            Device cam = null;

            while (iter.hasNext()) {
                KeyValuePair p = (KeyValuePair) iter.next();

                String k = p.getKey();
                String v = p.getValue();

                Log.i(logTag, "VIDEO_ABILITY_INFO key/value=" + k + "/" + v);

                if (k.equals("AGENT_UID")) {
                    cam = findIpcam(v);

                } else if (k.equals("SUPPORT_VGA")) {
                    if (cam != null)
                        cam.setSupportVga(v.equals("1"));
                } else if (k.equals("SUPPORT_QVGA")) {
                    if (cam != null)
                        cam.setSupportQvga(v.equals("1"));
                } else if (k.equals("SUPPORT_QQVGA")) {
                    if (cam != null)
                        cam.setSupportQqvga(v.equals("1"));
                } else if (k.equals("SUPPORT_720P")) {
                    if (cam != null)
                        cam.setSupport720p(v.equals("1"));
                } else if (k.equals("SUPPORT_Q720P")) {
                    if (cam != null)
                        cam.setSupportQ720p(v.equals("1"));
                } else if (k.equals("SUPPORT_QQ720P")) {
                    if (cam != null)
                        cam.setSupportQq720p(v.equals("1"));
                }
            }

        } catch (Exception ex) {
        }
    }

    /**
     * The size is stored on the ipcam when it is found; the video sessions get the message either
     * way.
     */
    private void onVideoConfigInfo(ServiceMessage msg) {

        try {

            String ipcamUid = msg.getValue("AGENT_UID");
            String size = msg.getValue("SIZE");

            Device cam = DeviceManager.getInstance().findIpcam(ipcamUid);

            if (cam != null)

                cam.setVideoSize(size);

            MediaRegistry.getInstance().getVideoSessions().onVideoConfig(msg);

        } catch (Exception e) {
        }
    }

    private void onAudioConfigInfo(ServiceMessage msg) {
        try {
            MediaRegistry.getInstance().getAudioSessions().onAudioConfig(msg);
        } catch (Exception e) {
        }
    }

    /**
     * Only "1" makes the camera public; a missing STATUS throws and the catch swallows it.
     */
    private void onPublicStatus(ServiceMessage msg) {

        try {

            String ipcamUid = msg.getValue("AGENT_UID");
            String status = msg.getValue("STATUS");
            Device cam = DeviceManager.getInstance().findIpcam(ipcamUid);

            Log.i(logTag, "public_status uid:" + ipcamUid + " status:" + status);

            if (cam != null)
                cam.setPublic(status.equals("1"));

        } catch (Exception ex) {

        }
    }

    /**
     * Only "1" makes the camera viewable; a missing ENABLE leaves it unchanged.
     */
    private void onViewableStatus(ServiceMessage msg) {
        try {

            String ipcamUid = msg.getValue("AGENT_UID");
            String enable = msg.getValue("ENABLE");

            Device cam = DeviceManager.getInstance().findIpcam(ipcamUid);
            Log.i(logTag, "viewable_access uid:" + ipcamUid + " enable:" + enable);

            if (cam != null)
                cam.setViewable(enable.equals("1"));

        } catch (Exception ex) {

        }
    }

    /**
     * Only "1" turns continuous recording on; a missing ENABLE leaves it unchanged.
     */
    private void onRecordStatus(ServiceMessage msg) {
        try {

            String ipcamUid = msg.getValue("AGENT_UID");
            String enable = msg.getValue("ENABLE");

            Device cam = DeviceManager.getInstance().findIpcam(ipcamUid);

            Log.i(logTag, "continue_record uid:" + ipcamUid + " enable:" + enable);
            if (cam != null)
                cam.setContinuousRecording(enable.equals("1"));

        } catch (Exception e) {

        }
    }

    /**
     * Dispatches a synthetic IPDLIST_CACHE message with no values, but only when a non-empty list
     * is held. Observers run on this thread while the lock is held, so another thread needing the
     * lock waits for them.
     */
    public void sendDeviceListCache() {

        synchronized ( lock ) {

            if ( devices == null || devices.size() <= 0 )
                return;

            ServiceMessage msg = new ServiceMessage();
            msg.setCommand("IPDLIST_CACHE");

            dispatchMessage(msg);
        }
    }

    /**
     * Does nothing while ServiceGate is paused or refresh is disabled; otherwise refreshes the
     * focus subscriptions and then asks for sensor states once per OPU, in list order.
     */
    final void refreshServices() {

        if (ServiceGate.getInstance().isPaused() || AppConfig.refreshDisabled)
            return;

        FocusSubscriptionHelper.getInstance().refresh();

        synchronized (lock) {
            if (devices != null) {
                for (Iterator itr = devices.iterator(); itr.hasNext();) {
                    DeviceInfo opu = (DeviceInfo) itr.next();

                    SensorStateRequester.getInstance().requestStates(opu.getUid());
                }
            }

        }

    }

    /**
     * The level is applied only when STATUS is "0"; a missing STATUS or a non-numeric level throws
     * and the catch swallows it.
     */
    private void onWdrLevel(ServiceMessage msg) {
        try {
            String ipcamUid = msg.getValue("AGENT_UID");
            String level = msg.getValue("LEVEL");
            String status = msg.getValue("STATUS");

            Device cam = DeviceManager.getInstance().findIpcam(ipcamUid);

            Log.i(logTag, "wdr_level uid:" + ipcamUid + " level:" + level + " status:" + status);
            if (cam != null && status.equalsIgnoreCase("0"))
                cam.setWdrLevel(Integer.parseInt(level));

        } catch (Exception e) {

        }
    }
}
