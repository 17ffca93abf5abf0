/*
 * Receives updates from ten observables reached through manager getInstance calls and turns
 * ServiceMessage updates into dialogs, toasts, system notifications, an activity launch or a
 * stored preference. update dispatches on the message type. Most branches copy message fields into
 * a NoticeData or User and post it to handler under a numeric code, usually after a delay, and the
 * show methods build dialogs on the activity given to setActivity. One instance is kept:
 * getInstance creates it and registers it as an observer, and release clears the activity and
 * unregisters it. The instance also holds UI state between calls: the last arm-state dialog, the
 * last non-Wi-Fi dialog, and one interval timer together with the sensor id that started it.
 */
package com.ralvovo.dragon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ralvovo.protocol.stack.service.command.data.message.ServiceMessage;
import com.ralvovo.dragon.cda.OGGuideActivity;
import com.ralvovo.dragon.util.EventTypes;
import com.ralvovo.manager.AppStatus;
import com.ralvovo.devicemanager.DeviceManager;
import com.ralvovo.devicemanager.EventPager;
import com.ralvovo.manager.GatewayManager;
import com.ralvovo.manager.HotlineManager;
import com.ralvovo.devicemanager.IpcamConfigManager;
import com.ralvovo.devicemanager.ListStore;
import com.ralvovo.devicemanager.MediaConferenceManager;
import com.ralvovo.devicemanager.MediaRegistry;
import com.ralvovo.manager.MediaServer;
import com.ralvovo.manager.OpenDevice;
import com.ralvovo.sharpdragon.R;
import com.ralvovo.util.ErrorCodes;
import com.ralvovo.util.NameComparator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.apache.commons.lang3.StringUtils;

public class ObserverNotifier implements Observer {

	/**
	 * The single instance. getInstance creates it lazily and release sets it back to null, so the
	 * next getInstance builds a fresh one that registers again.
	 */
	private static ObserverNotifier instance = null;
	/**
	 * Static, so showToast, showUserEventDialog and saveAudioPreference can use it without going
	 * through the instance. setActivity keeps it in step with activity.
	 */
	static Context appContext;
	/**
	 * The activity every dialog is built on. Many show methods return without showing anything
	 * while it is null.
	 */
	Activity activity = null;
	
	/**
	 * Receives the four IPD upgrade message types from update.
	 */
	UpgradeNoticeHandler upgradeHandler = new UpgradeNoticeHandler(this);
    /**
     * The arm-state dialog last shown by showArmStateDialog. It is kept so that the next call can
     * dismiss it first, which leaves at most one of these dialogs open.
     */
    private AlertDialog activeDialog;
    /**
     * The non-Wi-Fi dialog last created by showNonWifiNotification. It is kept so that a repeat
     * call replaces it instead of stacking a second one.
     */
    private AlertDialog networkDialog;
	/**
	 * Non-null only between a start and a stop in setIntervalTimer. While it is set, further start
	 * requests are ignored.
	 */
	private CountDownTimer intervalTimer;
	/**
	 * Sensor uid that started intervalTimer. An LRG_INTERVAL update stops the timer only when its
	 * SENSOR_UID equals this value.
	 */
	String intervalId;
	
	/**
	 * 60000 ms, passed together with 1000 to the LrgIntervalTimer built in setIntervalTimer.
	 */
	private final int timeoutMs = 60000;
	
	/**
	 * update posts its work here under numeric codes instead of showing dialogs itself. Most posts
	 * are delayed 500 ms, the add-user notices 2000 ms, and add-devices 100 ms.
	 */
	final Handler handler = new NotifierHandler(this);

	/**
	 * Registers with the same ten observables that unregisterObservers removes. Any source added
	 * here must also be added there, or release leaves it holding a stale observer.
	 */
	private ObserverNotifier(){
		OpenDevice.getInstance().addObserver(this);
		EventPager.getInstance().addObserver(this);
		HotlineManager.getInstance().addObserver(this);
		DeviceManager.getInstance().addObserver(this);
		MediaRegistry.getInstance().getNotifier().addObserver(this);
		GatewayManager.getInstance().addObserver(this);
		IpcamConfigManager.getInstance().addObserver(this);
		ListStore.getInstance().addObserver(this);
		MediaServer.getInstance().addObserver(this);
		MediaConferenceManager.getInstance().addObserver(this);
	}
	
	/**
	 * Unlike most show methods, this does not check activity first. Any exception while building
	 * or showing the dialog is swallowed, and then nothing appears.
	 */
	public void showIncorrectPasswordDialog() {
		try {
			AlertDialog dialog = AppUtils.createResDialog(activity, -1, R.string.incorrect_password, R.string.ok, new IncorrectPasswordListener(this));
			dialog.setCancelable(false);
			dialog.show();
		}
		catch(Exception e) {}
	}
	
	protected void showBatteryReminder(NoticeData data) {
		try{
			if(activity != null){
				// data.source holds the sensor uid. handleAgentSensor fills it from SENSOR_UID,
				// and the found sensor supplies the name shown in the message.
				com.ralvovo.devicemodel.DeviceCapability sensor = DeviceManager.getInstance().findSensor(data.source);
				String message = String.format(activity.getString(com.ralvovo.sharpdragon.R.string.battery_reminder_msg), sensor.getName());
				// The yes listener receives both the notice and the found sensor. The no listener
				// receives only this notifier.
				AlertDialog dialog = AppUtils.createConfirmDialog(activity, -1, 
						message, 
						R.string.yes, R.string.no,   
						new BatteryReminderYesListener(this, data, sensor),
						new BatteryReminderNoListener(this)
						);

				dialog.setCancelable(false);
				dialog.show();
			}
			
		}
		catch(Exception e){
		}
	}

	protected void showNoticeAlert(NoticeData data) {
		try{
			// data.value is used directly as the message text. handleContentMessage puts the
			// CONTENT field there.
			AlertDialog dialog = AppUtils.createDialog(activity, -1, 
					data.value,
					R.string.ok,   
					new NoticeAlertListener(this)
					);

			dialog.setCancelable(false);
			dialog.show();
		}
		catch(Exception e){
		}
	}
	
	protected void showUpdateDialog(NoticeData data) {
		try{
			// Only data.value is formatted into the text. handleUpgradeNotice stores
			// LATEST_VERSION in value and CURRENT_VERSION in source, so the current version is not
			// shown.
			String message = String.format(activity.getString(com.ralvovo.sharpdragon.R.string.update_software_ver), data.value);
			AlertDialog dialog = AppUtils.createConfirmDialog(activity, R.string.update_now,
					message, 
					R.string.update_now, R.string.later,   
					new UpdateNowListener(this),
					new UpdateLaterListener(this)
					);

			dialog.setCancelable(false);
			dialog.show();
		}
		catch(Exception e){
		}
	}
	
	protected void showTextDialog(String message) {
		try{
			AlertDialog dialog = AppUtils.createDialog(activity, -1, 
					message,
					R.string.ok,   
					new TextDialogListener(this)
					);

			dialog.setCancelable(false);
			dialog.show();
		}
		catch(Exception e){
		}
	}
	
	/**
	 * This replaces the activity that every dialog is built on, and appContext follows it as its
	 * application context. Passing null clears both. After that, the dialog methods that check
	 * activity show nothing and showToast does nothing.
	 */
	public static void setActivity(Activity activity) {
		getInstance().activity = null;
		getInstance().activity = activity;
		if (activity != null) {
			appContext = activity.getApplicationContext();
			Log.i("CurAct", activity.getClass().getName());
		}
		else appContext = null;
	}
	
	/**
	 * Clears the activity before unregistering. Because setActivity goes through getInstance,
	 * calling this when no instance exists briefly creates one, registers it, then unregisters and
	 * drops it.
	 */
	public static void release() {
		setActivity(null);
		if (instance != null) {
			instance.unregisterObservers();
		}
		instance = null;
	}

	/**
	 * Synchronized, so concurrent first calls do not each construct an instance and register it
	 * twice.
	 */
	public static synchronized ObserverNotifier getInstance() {
		if(instance == null) {
			instance = new ObserverNotifier();
		}
		return instance;
	}
	
	public void unregisterObservers(){
		OpenDevice.getInstance().deleteObserver(this);
		EventPager.getInstance().deleteObserver(this);
		HotlineManager.getInstance().deleteObserver(this);
		DeviceManager.getInstance().deleteObserver(this);
		MediaRegistry.getInstance().getNotifier().deleteObserver(this);
		GatewayManager.getInstance().deleteObserver(this);
		IpcamConfigManager.getInstance().deleteObserver(this);
		ListStore.getInstance().deleteObserver(this);
		MediaServer.getInstance().deleteObserver(this);
		MediaConferenceManager.getInstance().deleteObserver(this);
	}

	/**
	 * Only ServiceMessage data is handled, and types that match no branch are ignored. Any
	 * exception is caught and printed, so one bad message does not stop the observable from
	 * notifying its remaining observers.
	 */
	@Override
	public void update(Observable observable, Object data) {
		try{
			if(data instanceof ServiceMessage) {
				ServiceMessage msg = (ServiceMessage) data;
				String type = msg.getType();
				if(type.equals("ADD_USER_NOTICE")) {
					handleAddUserNotice(msg);
				}
				else if(type.equals("ADD_USER_EXPIRE_NOTICE")) {
					handleAddUserExpire(msg);
				}
				else if(type.equals("ADD_USER_DENY_NOTICE")) {
					handleAddUserDeny(msg);
				}
				else if(type.equals("EVENT_NOTICE")) {
					// Posted at once with no payload. The event itself is read later from
					// EventPager by showUserEventDialog.
					handler.sendEmptyMessage(104);
				}
				else if(type.equals("EVENT_DISMISS")) {
					// nothing to show for a dismissed event
				}
				else if(type.equals("UPGRADABLE_IPD_ACK")) {
					Log.i("CurAct", "--- UPGRADABLE_IPD_ACK");
					// The four IPD upgrade types are passed unchanged to UpgradeNoticeHandler,
					// which keeps its own handling for them.
					upgradeHandler.handleUpgradableAck(msg);
				}
				else if(type.equals("IPD_UPGRADE_NOTICE")) {
					Log.i("CurAct", "--- IPD_UPGRADE_NOTICE");
					upgradeHandler.handleUpgradeNotice(msg);
				}
				else if(type.equals("IPD_UPGRADE_REPORT")) {
					Log.i("CurAct", "--- IPD_UPGRADE_REPORT");
					upgradeHandler.handleUpgradeReport(msg);
				}
				else if(type.equals("IPD_UPGRADE_PROCESSING")) {
					Log.i("CurAct", "--- IPD_UPGRADE_PROCESSING");
					upgradeHandler.handleUpgradeProcessing(msg);
				}
				else if(type.equals("HOTLINE_LIST")) {
					handler.sendEmptyMessage(106);
				}
				else if(type.equals("REMOVE_USER_NOTICE")) {
					String id = msg.getValue("OPU_UID");
					String ownerFirstName = msg.getValue("OWNER_FIRST_NAME");
					String ownerLastName = msg.getValue("OWNER_LAST_NAME");
					// The owner names go into the third and fourth constructor slots, and the
					// other slots are empty strings. The message is sent without a delay.
					com.ralvovo.model.User user = new com.ralvovo.model.User(id, "", ownerFirstName, ownerLastName, "", "");
					Message msg1 = handler.obtainMessage(107, user);
					handler.sendMessage(msg1);
				}
				else if(type.equals("REMOVE_AUTH_NOTICE")) {
					handler.sendEmptyMessage(122);
				}
				else if(type.equals("CONNECT_STATUS")) {
					handleConnectStatus(msg);
				}
				else if(type.equals("SET_ARM_ON_ACK")){
					handleSetArmOnAck(msg);
				}
				else if(type.equals("SET_ARM_OFF_ACK")){
					handleSetArmOffAck(msg);
				}
				else if(type.equals("ARM_ON")) {
					handleArmOn(msg);
				}
				else if(type.equals("ARM_OFF")) {
					handleArmOff(msg);
				}
				else if((type.equals("START_MEDIA_ACK") || type.equals("START_FILE_MEDIA_ACK"))){
					String status = msg.getValue("STATUS");
					String cid = msg.getValue("CID");
					// A STATUS that is missing or not numeric leaves 0, so no message is posted.
					// For example, STATUS "200" with CID "0" posts code 120, while STATUS "200"
					// with CID "3" posts nothing.
					int statusCode = 0;
					try{
						statusCode = Integer.parseInt(status);
					}
					catch(Exception e){}
					if(statusCode == 200 && cid.equals("0")){
						handler.sendEmptyMessage(120);
					}
				}
				else if(type.equals("SENSORDATACTRL_ACK")){
					com.ralvovo.model.Node node = GatewayManager.getInstance().getCurrentNode();
					// The ack is acted on only when the gateway's current node carries the
					// DELTNODE command. In that case its open id is posted after 500 ms.
					if(node.hasCommand("DELTNODE")){
						String open_id = node.getOpenId();
						Message msg1 = handler.obtainMessage(121, open_id);
						handler.sendMessageDelayed(msg1, 500);
					}
				}
				else if(type.equals("SET_PUSH_AUDIO")){
					// The raw VALUE string is posted. saveAudioPreference later stores true only
					// for "1".
					Message msg1 = handler.obtainMessage(129,  msg.getValue("VALUE"));
					handler.sendMessageDelayed(msg1, 500);
				}
				else if(type.equals("ERROR")){
					String error_code = msg.getValue("ERROR_CODE");
					Message msg1 = handler.obtainMessage(123, error_code);
					handler.sendMessageDelayed(msg1, 500);
				}
				else if(type.equals("UPGRADE_NOTICE")){
					handleUpgradeNotice(msg);
				}
				else if(type.equals("MESSAGE")){
					handleContentMessage(msg);
				}
				else if(type.equals("BATTERY_REMINDER")){
					handleAgentSensor(msg);
				}
				else if(type.equals("BREAK_NOTICE")){
					handler.sendEmptyMessage(127);
				}
				else if(type.equals("WIFI_CONFIG_ADD_ACK")){
					String add_status = msg.getValue("STATUS");
					Message msg1 = handler.obtainMessage(128 , add_status);
					handler.sendMessageDelayed(msg1 , 500);
				}
				else if(type.equals("ACTIVATION_STATUS")){
					String status = msg.getValue("CODE");
					Message msg1 = handler.obtainMessage(130  , status);
					handler.sendMessageDelayed(msg1 , 500);
				}
				else if(type.equals("ADD_DEVICES")){
					handleAddDevices(msg);
				}
				else if(type.equals("LOCALGEN_LOW_BATTERY")){
					String ids = msg.getValue("DISPLAYNAME");
					Message msg1 = handler.obtainMessage(133  , ids);
					handler.sendMessageDelayed(msg1 , 500);
				}
				else if(type.equals("LOCALGEN_NEED_SERVICEPLAN_TO_WORK")){
					// The field layout matches showCareDevicesOutOfPlan: value holds the OPU uid
					// list and source holds display names separated by newlines.
					NoticeData notice = new NoticeData(this);
					notice.value = msg.getValue("OPU_UID");
					notice.source = msg.getValue("DISPLAYNAME");
					Message msg1 = handler.obtainMessage(135  , notice);
					handler.sendMessageDelayed(msg1 , 500);
				}
				else if(type.equals("LRG_INTERVAL")){
					String sensor_uid = msg.getValue("SENSOR_UID");
					// An interval report stops the timer only when its sensor is the one that started
					// it. Reports for other sensors, or when no timer was started, are ignored.
					if(intervalId != null && intervalId.equals(sensor_uid)){
						setIntervalTimer(false , sensor_uid);
					}
				}
				else if(type.equals("REMOVE_ALL_USER_NOTICE")) {
					String opu_uid = msg.getValue("OPU_UID");
					Message msg1 = handler.obtainMessage(134 , opu_uid);
					handler.sendMessageDelayed(msg1, 500);
				}
				else if(type.equals("SHARE_NOTICE")) {
					// The six fields are read back by showShareNotice in this same order: type is
					// the enable flag, value is the OPU uid, source is the sharing user, title and
					// detail are the names, and reference is the event time.
					NoticeData notice = new NoticeData(this);
					notice.type = msg.getValue("ENABLE");
					notice.value = msg.getValue("OPU_UID");
					notice.source = msg.getValue("USER_UID");
					notice.title = msg.getValue("FIRST_NAME");
					notice.detail = msg.getValue("LAST_NAME");
					notice.reference = msg.getValue("EVENT_TIME");
					Message msg1 = handler.obtainMessage(136 , notice);
					handler.sendMessageDelayed(msg1, 500);
				}
				else if(type.equals("CONF_NOTICE")) {
					// showConfNotice reads type as the conference id, value as the subject and
					// source as the host.
					NoticeData notice = new NoticeData(this);
					notice.type = msg.getValue("CONF_ID");
					notice.value = msg.getValue("SUBJECT");
					notice.source = msg.getValue("HOST");
					Message msg1 = handler.obtainMessage(137 , notice);
					handler.sendMessageDelayed(msg1, 500);
				}
			}
				
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Posts CONTENT under code 125 as NoticeData.value, which showNoticeAlert uses as its text.
	 */
	public void handleContentMessage(ServiceMessage msg) {
		String content = msg.getValue("CONTENT");
		NoticeData notice = new NoticeData(this);
		notice.value = content;
		Message msg1 = handler.obtainMessage(125, notice);
		handler.sendMessageDelayed(msg1, 500);
	}
	
	/**
	 * Agent uid goes in value and sensor uid in source. showBatteryReminder looks the sensor up by
	 * source.
	 */
	public void handleAgentSensor(ServiceMessage msg) {
		String agentUid = msg.getValue("AGENT_UID");
		String sensorUid = msg.getValue("SENSOR_UID");
		NoticeData notice = new NoticeData(this);
		notice.value = agentUid;
		notice.source = sensorUid;
		Message msg1 = handler.obtainMessage(126, notice);
		handler.sendMessageDelayed(msg1, 500);
	}
	
	public void handleUpgradeNotice(ServiceMessage msg) {
		String latestVersion = msg.getValue("LATEST_VERSION");
		String currentVersion = msg.getValue("CURRENT_VERSION");
		NoticeData notice = new NoticeData(this);
		notice.value = latestVersion;
		notice.source = currentVersion;
		Message msg1 = handler.obtainMessage(124, notice);
		handler.sendMessageDelayed(msg1, 500);
	}
	
	/**
	 * Shares code 113 with handleArmOn. The fixed value "0" is neither "1" nor "2", so if it
	 * reaches showArmStateDialog as the result it selects the disarmed text.
	 */
	public void handleArmOff(ServiceMessage msg) {
		String opu_uid = msg.getValue("OPU_UID");
		String by_user = msg.getValue("BY");
		String opu_name = msg.getValue("OPU_NAME");
		NoticeData notice = new NoticeData(this);
		notice.type = "ARM_OFF";
		notice.value = "0";
		notice.source = by_user;
		notice.title = opu_name;
		notice.reference = opu_uid;
		Message msg1 = handler.obtainMessage(113, notice);
		handler.sendMessageDelayed(msg1, 500);
	}
	
	/**
	 * Also used by handleSetArmOffAck for its non-error path. In that case MODE is read from the
	 * ack message.
	 */
	public void handleArmOn(ServiceMessage msg) {
		String opu_uid = msg.getValue("OPU_UID");
		String arm_mode = msg.getValue("MODE");
		String by_user = msg.getValue("BY");
		String opu_name = msg.getValue("OPU_NAME");
		NoticeData notice = new NoticeData(this);
		notice.type = "ARM_ON";
		notice.value = arm_mode;
		notice.source = by_user;
		notice.title = opu_name;
		notice.reference = opu_uid;
		Message msg1 = handler.obtainMessage(113, notice);
		handler.sendMessageDelayed(msg1, 500);
	}
	
	/**
	 * Posts code 131 only when STATUS is "1" and TYPE is not "3". TYPE "1" takes the name from
	 * findDevice and TYPE "2" from findIpcam. Any other type, such as "4", still posts, but with
	 * an empty name. An exception during the lookup is swallowed, and then nothing is posted.
	 */
	private void handleConnectStatus(ServiceMessage msg){
		String opu_uid = msg.getValue("DUID");
		String type = msg.getValue("TYPE");
		String status = msg.getValue("STATUS");
		
		try{
			if(status.equals("1") && !type.equals("3")){
				String name = "";
				if(type.equals("1")) {
					com.ralvovo.devicemodel.DeviceInfo device = DeviceManager.getInstance().findDevice(opu_uid);
					name = device.getDisplayName();
				}
				
				if(type.equals("2")) {
					com.ralvovo.devicemodel.Device ipcam = DeviceManager.getInstance().findIpcam(opu_uid);
					name = ipcam.getName();
				}
				
				NoticeData notice = new NoticeData(this);
				notice.value = name;
				Message msg1 = handler.obtainMessage(131 , notice);
				handler.sendMessageDelayed(msg1, 500);
			}
		}
		catch(Exception e){}
	}
	
	/**
	 * The error path (code 116) is taken for an authorized device when errCode is blank or
	 * errCode is not "0". Every other case goes through handleArmOn, so it is posted as an ARM_ON
	 * notice carrying this ack's MODE value.
	 */
	public void handleSetArmOffAck(ServiceMessage msg) {
		String opu_uid = msg.getValue("OPU_UID");
		com.ralvovo.devicemodel.DeviceInfo device = DeviceManager.getInstance().findDevice(opu_uid);
		boolean auth = false;
		String errCode = msg.getValue("ICM_ERROR");
		// With no matching device, auth stays false and the ack always takes the handleArmOn path.
		if(device != null)
			auth = device.isAuthorized();
		
		if(auth && (!StringUtils.isNotBlank(errCode) || !errCode.equals("0"))){
			String by_user = msg.getValue("BY");
			String opu_name = msg.getValue("OPU_NAME");
			NoticeData notice = new NoticeData(this);
			notice.value = errCode;
			notice.source = by_user;
			notice.title = opu_name;
			Message msg1 = handler.obtainMessage(116, notice);
			handler.sendMessageDelayed(msg1, 500);
		}
		else{
			handleArmOn(msg);
		}
	}
	
	/**
	 * The error path (code 114) runs only for an authorized device whose ICM_ERROR is not "0". Its
	 * detail carries the lowercase "sensors" field. Otherwise code 113 is posted with type
	 * SET_ARM_ON_ACK and ICM_ERROR kept in detail. For example, an unknown OPU_UID always gets
	 * 113.
	 */
	public void handleSetArmOnAck(ServiceMessage msg) {
		String opu_uid = msg.getValue("OPU_UID");
		com.ralvovo.devicemodel.DeviceInfo device = DeviceManager.getInstance().findDevice(opu_uid);
		boolean auth = false;
		String errCode = msg.getValue("ICM_ERROR");
		if(device != null)
			auth = device.isAuthorized();
		
		if(auth && !errCode.equals("0")){
			String by_user = msg.getValue("BY");
			String opu_name = msg.getValue("OPU_NAME");
			String ids = msg.getValue("sensors");
			NoticeData notice = new NoticeData(this);
			notice.value = errCode;
			notice.source = by_user;
			notice.title = opu_name;
			notice.detail = ids;
			Message msg1 = handler.obtainMessage(114, notice);
			handler.sendMessageDelayed(msg1, 500);
		}
		else{
			String arm_mode = msg.getValue("MODE");
			String by_user = msg.getValue("BY");
			String opu_name = msg.getValue("OPU_NAME");
			NoticeData notice = new NoticeData(this);
			notice.type = "SET_ARM_ON_ACK";
			notice.value = arm_mode;
			notice.source = by_user;
			notice.title = opu_name;
			notice.detail = errCode;
			notice.reference = opu_uid;
			Message msg1 = handler.obtainMessage(113, notice);
			handler.sendMessageDelayed(msg1, 500);
		}
	}
	
	/**
	 * The person's names go into the fifth and sixth User slots, and the owner slots stay empty.
	 * The 2000 ms delay is longer than the 500 ms most notices use.
	 */
	public void handleAddUserDeny(ServiceMessage msg) {
		String id = msg.getValue("OPU_UID");
		String firstName = msg.getValue("FIRST_NAME");
		String lastName = msg.getValue("LAST_NAME");
		com.ralvovo.model.User user = new com.ralvovo.model.User(id, "", "", "", firstName, lastName);
		Message msg1 = handler.obtainMessage(103, user);
		handler.sendMessageDelayed(msg1, 2000);
	}
	
	/**
	 * Same layout as the deny notice, plus the phone number. It is posted under code 112.
	 */
	public void handleAddUserExpire(ServiceMessage msg) {
		String id = msg.getValue("OPU_UID");
		String phoneNum = msg.getValue("PHONE_NUM");
		String firstName = msg.getValue("FIRST_NAME");
		String lastName = msg.getValue("LAST_NAME");
		com.ralvovo.model.User user = new com.ralvovo.model.User(id, "", "", "", firstName, lastName);
		user.setPhoneNumber(phoneNum);
		Message msg1 = handler.obtainMessage(112, user);
		handler.sendMessageDelayed(msg1, 2000);
	}
	
	/**
	 * The only add-user notice that fills all six User fields, including the OPU name and the
	 * owner's names.
	 */
	public void handleAddUserNotice(ServiceMessage msg) {
		String id = msg.getValue("OPU_UID");
		String opuName = msg.getValue("OPU_NAME");
		String ownerFirstName = msg.getValue("OWNER_FIRST_NAME");
		String ownerLastName = msg.getValue("OWNER_LAST_NAME");
		String firstName = msg.getValue("FIRST_NAME");
		String lastName = msg.getValue("LAST_NAME");
		com.ralvovo.model.User user = new com.ralvovo.model.User(id, opuName, ownerFirstName, ownerLastName, firstName, lastName);
		Message msg1 = handler.obtainMessage(101, user);
		handler.sendMessageDelayed(msg1, 2000);
	}
	
	void showToast(String msg){
		if(appContext != null) {
			AppUtils.showToast(appContext, msg, false);
		}
	}
	
	/**
	 * Returns without showing anything when there is no activity. The single OK button uses
	 * TitledDialogListener.
	 */
	private void showTitledDialog(String title, String msg) {
		try{
			if(activity != null){
				AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
				builder.setTitle(title);
				builder.setMessage(msg);
				builder.setPositiveButton(activity.getText(R.string.ok),
								new TitledDialogListener(this)).create().show();
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike most dialogs here, this one stays cancelable. Renew receives the user and cancel does
	 * not.
	 */
	void showUserExpireDialog(com.ralvovo.model.User user) {
		try{
			if(activity != null){
				String userName = String.format(activity.getString(com.ralvovo.sharpdragon.R.string.add_user_expire_firstname_lastname), user.getFirstName(), user.getLastName());
				AlertDialog dialog = AppUtils.createConfirmDialog(activity, R.string.notic, userName, R.string.renew, R.string.cancel,
						new ExpireRenewListener(this, user),
						new ExpireCancelListener(this)
					);
				dialog.show();
			}
		}
		catch(Exception e){}
	}
	
	public void showEventDismissDialog() {
		try{
			if(activity != null){
				// The dismissed event is read from EventPager at display time, not carried in a
				// posted message.
				com.ralvovo.model.Event event = EventPager.getInstance().getDismissedEvent();
				showTitledDialog(activity.getString(R.string.event), 
						String.format(activity.getString(R.string.dismiss_event_msg), event.getSubject(),
								event.getDismissedBy(),
								event.getDismissedAt()));
			}
		}
		catch(Exception e){}
	}

	/**
	 * Only one arm-state dialog is kept: the previous one is dismissed and dropped before a new
	 * one is built. A result of "2" selects the stay-in-mode text, "1" the armed text, and
	 * anything else the disarmed text. The "_by" variants are used unless by_user is blank.
	 * Nothing is shown when opu_name is blank.
	 */
	final void showArmStateDialog(String by_user, String opu_name , String result) {
		try{
			if(activity != null){

	            // A failure while dismissing the old dialog is ignored, and the reference is
	            // cleared either way so the new dialog replaces it.
	            if (activeDialog != null) {
		            try {
	            	    activeDialog.dismiss();
	            	}
	            	catch (Exception e){}
		            activeDialog = null;
	            }

				if(!StringUtils.isBlank(opu_name)){
					String message = "";

					// when arming, list the zones that are still open first
					if(result.equals("2") || result.equals("1")) {
						ArrayList<String> eventList = EventPager.getInstance().getOpenZones();
						message += activity.getString(R.string.close_window) + "\n";
						// The close-window header is kept only when at least one open zone was
						// listed. For example, zones ["Back door"] give the header, "Back door"
						// and then the state text, while a null or empty list gives only the state
						// text.
						boolean has_event = false;
						for(int i = 0 ; eventList != null && i < eventList.size(); i++){
							message += eventList.get(i) + "\n";
							has_event = true;
						}
						
						if(!has_event){
							message = "";
						}
					}
						
					message += result.equals("2") ? 
							(StringUtils.isBlank(by_user) ? 
									String.format(activity.getString(R.string.stay_in_mode), opu_name):
									String.format(activity.getString(R.string.stay_in_mode_by), opu_name, by_user))
							  : result.equals("1") ? 
									(StringUtils.isBlank(by_user) ?
										String.format(activity.getString(R.string.system_is_arm), opu_name) :
										String.format(activity.getString(R.string.system_is_arm_by), opu_name, by_user))
									  : (StringUtils.isBlank(by_user) ?
										 String.format(activity.getString(R.string.system_is_disarm), opu_name) : 
											String.format(activity.getString(R.string.system_is_disarm_by), opu_name, by_user));
						
					// Stored so the next call can dismiss it.
					activeDialog = AppUtils.createDialog(activity, R.string.notic, message, R.string.ok, new ArmStateListener(this));
					activeDialog.show();
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * In the background, media playback is stopped and a system notification is posted through
	 * appContext. In the foreground, with an activity set, a View/Close dialog is shown instead.
	 * Throwable is caught, so a missing event or activity ends the method silently.
	 */
	public void showUserEventDialog() {
		try {
			com.ralvovo.model.Event event = EventPager.getInstance().getNoticeEvent();
			if(!AppStatus.inForeground){
				MediaRegistry.getInstance().stop();
				AppUtils.showEventNotification(appContext, event);
			}
			else{
				if(activity != null){
					AppUtils.notifyUser(appContext);
				
					AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
					builder.setTitle(R.string.app_title);
					// Each event type maps to a string resource id, and the resulting texts are
					// joined with commas. Two types give "first,second", and no comma is added
					// before the first text.
					ArrayList<Integer> list = EventTypes.toMessageIds(event.getTypes());
					String evstr = "";
					Iterator<Integer> iter = list.iterator();
					while(iter.hasNext()) {
						int evId = iter.next();
						if(evstr.length()>0)
							evstr += ",";
						evstr += activity.getString(evId);
					}
					builder.setMessage(String.format(activity.getString(R.string.user_event_msg), evstr,
							event.getSourceName(), event.getOccurredAt()));

					builder.setPositiveButton(activity.getText(R.string.view),
										new EventViewListener(this, event));
									
					builder.setNegativeButton(activity.getText(R.string.close),
										new EventCloseListener(this));
									
					AlertDialog dialog = builder.create();
					// Only outside touches are blocked. The back key can still cancel this dialog.
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
				}
			}
		}
		catch (Throwable e) {

		}
	}
	
	public void showUserAcceptDialog(com.ralvovo.model.User user) {
		try{
			if(activity != null){
				// The name is built in the user-chosen name format that AppUtils reads from the
				// activity.
				String name = user.getDisplayName(AppUtils.getNameFormat(activity));
				String userName = String.format(activity.getString(R.string.user_acept_msg), name);
				
			    AlertDialog dialog = AppUtils.createConfirmDialog(activity,  R.string.notic, userName, R.string.acept, R.string.decline, 
			    		new UserAcceptListener(this, user),
			    		new UserDeclineListener(this, user)
			    );
			    dialog.show();
			}
		}
		catch(Exception e){
		    e.printStackTrace();
		}
	}
	
	public void showUserDenyDialog(com.ralvovo.model.User user) {
		try{
			if(activity != null){
				showTitledDialog(activity.getString(R.string.notic), 
						String.format(activity.getString(R.string.user_deny_msg_firstname_lastname), user.getFirstName(), user.getLastName()));
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void showUserRemoveDialog(com.ralvovo.model.User user) {
		try{
			if(activity != null){
				String title = activity.getString(R.string.notic);
				String message = String.format(activity.getString(R.string.user_remove_msg), user.getDisplayName(AppUtils.getNameFormat(activity)));
				showTitledDialog(title, message);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Lists the hotlines of the current domain. Nothing is shown when there is no activity, the
	 * domain is empty or unknown, or it has no hotline list.
	 */
	final void showHotlineList() {
        if(activity != null) {
        	try{
        		String domain = HotlineManager.getInstance().getDomain();
        		if(domain != null && domain.length() != 0){
        			try{
        				com.ralvovo.model.Domain dm = HotlineManager.getInstance().findDomain(domain);
        		        if(dm != null) {
        		            ArrayList<com.ralvovo.model.Hotline> list = dm.getHotlines();
        		            if(list != null) {
        		                // Names and uids are filled at the same index, so the listener can
        		                // map a chosen row i back to uids[i].
        		                CharSequence[] hotlines = new CharSequence[list.size()];
        		                CharSequence[] uids = new CharSequence[list.size()];

        		                int i = 0;
        		                for(com.ralvovo.model.Hotline h:list) {
        		                    uids[i] = h.getUid();
        		                    hotlines[i] = h.getName();
        		                    i++;
        		                }
        		                AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
        		                builder.setTitle("Hotline List");
        		                builder.setItems(hotlines, new HotlineSelectListener(this, uids)).show();

        		            }
        		        }
        			}
	        		catch(Exception ex){
	        			ex.printStackTrace();
	        		}
        		}
        	}
        	catch(Exception e){e.printStackTrace();}
		}
	}
	
     /**
      * Shows a toast, not a dialog. Codes are compared as strings: "401" and "7421" each have
      * their own text, while "0" and every other code show nothing. activity is used without a
      * null check.
      */
     void showCdaCodeDialog(String code) {
     	if(code.equals(String.valueOf(401)))
     	{
     		showToast(activity.getString(R.string.cda_code_401));
     	}
     	else if(code.equals(String.valueOf(7421)))
     	{
     		showToast(activity.getString(R.string.cda_code_7421));
     	}
     	else if(code.equals("0"))
     	{
     	}
     }
     
     /**
      * Shows something only for numeric codes found in ErrorCodes.commandErrors. A non-numeric
      * code throws while parsing, and the exception is swallowed.
      */
     void showErrorCodeDialog(String error_code){
     	try{
     		if(activity != null){
     			int code = Integer.parseInt(error_code);
     		    Map<Integer, Integer> errors = ErrorCodes.commandErrors;
     		    if(errors.containsKey(Integer.valueOf(code))){
     		    	int string_id = errors.get(Integer.valueOf(code));
     		    	String message = activity.getString(string_id);
     			    AlertDialog dialog = AppUtils.createDialog(activity, R.string.error, message, R.string.ok,   
     						new ErrorCodeListener(this));
     				dialog.setCancelable(false);
     				dialog.show();
     		    }
     		}
     	}
     	catch(Exception e){}
     }
     
     /**
      * The names come from OpenDevice's current user at display time. Any failure, including a
      * missing activity, is swallowed.
      */
     public void showRemoveAuthDialog(){
 		try{
 			com.ralvovo.model.User user = OpenDevice.getInstance().getCurrentUser();
 			String userName = 
					String.format(activity.getString(R.string.remove_auth_user), user.getFirstName(), user.getLastName());
			AlertDialog dialog = AppUtils.createDialog(activity, R.string.notic, userName, R.string.ok,   
					new RemoveAuthListener(this)
			    );
		    dialog.setCancelable(false);
		    dialog.show();
 		}
 		catch(Exception e){
 		}
 	}
    
    /**
     * Like showUserEventDialog, but for EventPager's info event, with a single Close button and no
     * foreground check.
     */
    public void showUserEventInfoDialog() {
		try {
			com.ralvovo.model.Event event = EventPager.getInstance().getInfoEvent();
			if(activity != null){
				ArrayList<Integer> list = EventTypes.toMessageIds(event.getTypes());
				String evstr = "";
				Iterator<Integer> iter = list.iterator();
				while (iter.hasNext()) {
					int eventId = iter.next();
					if (evstr.length() > 0)
						evstr += ",";
					evstr += activity.getString(eventId);
				}
				
				String messages = String.format(activity.getString(R.string.user_event_msg) , evstr, event.getSourceName(), event.getOccurredAt());
				AppUtils.createDialog(activity, R.string.app_title, messages, R.string.close, new EventInfoCloseListener(this)).show();
			}
		} catch (Throwable e) {

		}
	}
 	
     /**
      * Uses ErrorCodes.deviceErrors instead of commandErrors, and builds the text through
      * getErrorMessage so that code 3401 can name a camera.
      */
     void showErrorDialog(String error_code){
     	try{
     		if(activity != null){
     			int code = Integer.parseInt(error_code);
     		    Map<Integer, Integer> errors = ErrorCodes.deviceErrors;
     		    if(errors.containsKey(Integer.valueOf(code))){
     		    	int string_id = errors.get(Integer.valueOf(code));
     		    	String message = getErrorMessage(code, string_id);
     			    AlertDialog dialog = AppUtils.createDialog(activity, R.string.error, message, R.string.ok,   
     						new ErrorDialogListener(this));
     				dialog.setCancelable(false);
     				dialog.show();
     		    }
     		}
     	}
     	catch(Exception e){}
     }

     /**
      * runOnUiThread ensures the dialog is created on the activity's UI thread, whichever thread
      * calls this.
      */
     public void notifyUiThread() {
    	 if(activity != null) {
    		 activity.runOnUiThread(new NonWifiNotificationTask(this)); 
    	 }
    }

     final void showNonWifiNotification() {
 		if(activity!=null) {
 			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
 			SharedPreferences.Editor editor = sharedPref.edit();
 
 	         // Any earlier non-Wi-Fi dialog is dismissed first, so repeated calls do not stack
 	         // dialogs.
 	         if (networkDialog != null) {
 		            try {
 		            	if (networkDialog.isShowing()) networkDialog.dismiss();
 		            }
 		            catch (Exception e){}
 		            networkDialog = null;
 	         }

 			// The preferences editor is handed to the listener. This method only creates it and
 			// never writes or commits anything.
 			networkDialog=AppUtils.createResConfirmDialog(activity,-1,R.string.non_wifi_network_notification_message,R.string.no,R.string.yes,
 					new NonWifiNotificationListener(this, editor),null);
 			// The dialog is created and stored even when the activity is finishing, but it is
 			// shown only when it is not.
 			if (!activity.isFinishing()) networkDialog.show();
 		}
 	}

    /**
     * Code 3401 formats the name of the camera IpcamConfigManager currently holds into the string.
     * Every other code uses the resource text as is.
     */
    private String getErrorMessage(int code, int string_id){
    	String message = "";
    	
    	if(code == 3401){
    		String id = IpcamConfigManager.getInstance().getCurrentIpcamId();
        	com.ralvovo.devicemodel.Device ipcam = DeviceManager.getInstance().findIpcam(id);
        	message = String.format(activity.getString(string_id), ipcam.getName());
    	}
    	else{
    		message = activity.getString(string_id);
    	}
    	
    	return message;
    }
    
    /**
     * Stores true only for "1", so "0" or any other value stores false. A null value throws, and
     * the exception is swallowed with the preference unchanged. commit writes synchronously.
     */
    void saveAudioPreference(String audio){
		try{
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(appContext);
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putBoolean("audio_on" , audio.equals("1"));
			editor.commit();
		}
		catch(Exception e){}
	}
    
    /**
     * Only status 200 starts OGGuideActivity, with GUIDE_TYPE 1 and ACTIVATION_TYPE 0. Any other
     * number does nothing, and a non-numeric status is swallowed.
     */
    void showActivationGuide(String status){
    	try{
			int int_status = Integer.parseInt(status);
			if(activity != null && int_status == 200){
				Intent activationIntent = new Intent();
		    	activationIntent.setClass(activity, OGGuideActivity.class);
		    	activationIntent.putExtra("GUIDE_TYPE", 1);
		    	activationIntent.putExtra("ACTIVATION_TYPE", 0);
		    	activity.startActivity(activationIntent);
			}
		}
		catch(Exception e){}
    }
    
    private void handleAddDevices(ServiceMessage msg){
    	try{
    		String devices = msg.getValue("DISPLAYNAME");
    		// Posted after 100 ms, sooner than the 500 ms most notices use, and only when
    		// devices is not blank.
    		if(!StringUtils.isBlank(devices)){
    			Message msg1 = handler.obtainMessage(132,  devices);
    			handler.sendMessageDelayed(msg1, 100);
    		}
    	}catch(Exception e){
    	}
    }

    /**
     * The lowBatteryNotified flag is set before the dialog is built, so it stays true even if
     * building or showing fails.
     */
    void showLowBatterySensors(String low_battery_sensors){
    	if(low_battery_sensors != null){
    		try{
    			OGApplication.getInstance().getAppState().lowBatteryNotified = true;
    			String message = String.format(activity.getString(R.string.low_battery_sensors) , low_battery_sensors);
    			AppUtils.createDialog(activity ,  -1 , message ,  R.string.ok, 
    					new LowBatteryListener(this)
    			).show();
    		}
    		catch(Exception e){
    			e.printStackTrace();
    		}
    	}
    }
    
    /**
     * source is split on newlines, sorted with NameComparator and rejoined with a newline after
     * each entry. For example, "Bob\nAmy" becomes two entries, each ending in "\n". value is
     * passed unchanged to showPlanAlert as the OPU list.
     */
    void showCareDevicesOutOfPlan(NoticeData data){
		try{
			String opu_list = data.value;
			String user_list = data.source;
			String[] users = user_list.split("\n");
			ArrayList<String> list = new ArrayList<String>(Arrays.asList(users));
			Collections.sort(list, new NameComparator());
			String array = "";
			for(String text: list){
				array += text + "\n";
			}

			String message = String.format(activity.getString(R.string.care_devices_out_of_plan) , array);
			AppUtils.showPlanAlert(activity , R.string.no_service_alert , message , opu_list);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
    
    /**
     * Nothing happens for null ids. Otherwise the ids are passed with the plan-change texts to
     * AppUtils.showPlanChangeAlert.
     */
    void showAuthUserLimit(String ids){
    	if(ids != null){
    		try{
    			AppUtils.showPlanChangeAlert(activity ,  R.string.service_plan_change ,  R.string.allow_only_one_authuser , ids);
    		}
    		catch(Exception e){
    			e.printStackTrace();
    		}
    	}
    }
    
	public void showShareNotice(NoticeData data){
 		try{
			String share_status = data.type;
 			String opu_uid = data.value;
 			String shared_uid = data.source;
 			String first_name = data.title;
 			String last_name = data.detail;
			String time = data.reference;
			
 			// An ENABLE value of "0" shows nothing. When the sharing user is the signed-in user,
 			// the in-progress notice is shown instead of the view prompt.
 			if(!share_status.equals("0")){
 				if(shared_uid.equals(OGApplication.getInstance().getAppState().userUid)){
 					showSharingInProgress();
 				}
 				else{
	 				String message = String.format(activity.getString(R.string.share_notice_message) , first_name , last_name , time);
					AlertDialog dialog = AppUtils.createConfirmDialog(activity ,  R.string.notic , message ,  R.string.view ,  R.string.cancel, 
							new ShareViewListener(this, opu_uid, shared_uid),
							new ShareCancelListener(this)
					);
			
					dialog.show();
				}
			} 
		}
    	catch(Exception e){
		}
 	}
   
    public void showSharingInProgress(){
 		try{
			String message = activity.getString(R.string.sharing_in_progress);
			AlertDialog dialog = AppUtils.createDialog(activity ,  R.string.notic , message ,  R.string.ok, 
					new SharingInProgressListener(this)
			);
			
			dialog.show();
		}
    	catch(Exception e){
		}
 	}
    
    public void showConfNotice(NoticeData data){
 		try{
 			String conf_id = data.type;
 			String subject = data.value;
 			String host = data.source;
 			
 			// The third format argument is always an empty string.
 			String message = String.format(activity.getString(R.string.conf_notice_message) , subject , host , "");
			AlertDialog dialog =  AppUtils.createConfirmDialog(activity ,  R.string.notic , message ,  R.string.view ,  R.string.cancel, 
					new ConfViewListener(this, conf_id, subject),
					new ConfCancelListener(this)
			);
			
			dialog.show();
		}
    	catch(Exception e){
		}
 	}
    
    /**
     * A start request is ignored while a timer runs, so a second sensor cannot take over the
     * running timer, and intervalId keeps the first sensor's uid. A stop request cancels any timer
     * and clears both fields, leaving the next start free to run.
     */
    public void setIntervalTimer(boolean start , String interval_id){
    	if(start){
    		if(intervalTimer == null){
    			this.intervalId = interval_id;
    			intervalTimer = new LrgIntervalTimer(this, timeoutMs , 1000).start();
    		}
    	}
    	else{
    		if(intervalTimer != null) {
    			intervalTimer.cancel();
    		}
    		
    		intervalTimer = null;
    		intervalId = null;
    	}
    }
}
