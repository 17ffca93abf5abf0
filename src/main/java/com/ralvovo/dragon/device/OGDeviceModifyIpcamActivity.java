/*
 * Settings screen for one device, identified by the tid, duid and opuId extras of its launching
 * Intent. onCreate wires up views and listeners. onResume reads the extras, lays out rows from the
 * camera's capabilities and, when tid is "2" and backgroundListener is set, sends its config,
 * status, media and Wi-Fi requests. Without backgroundListener it sets pendingRefresh, and the
 * next SERVICE_POLICY event does the deferred setup instead. Toggle clicks send commands through
 * DeviceCommandSender. Events from DeviceManager and IpcamConfigManager arrive in update() and are
 * applied through UI-thread runnables. The DeviceSettingProvider getters expose duid, tid, name
 * and levels to each SettingClickListener.
 */
package com.ralvovo.dragon.device;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralvovo.dragon.AppUtils;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.BackAction;
import com.ralvovo.dragon.adapter.listener.SettingClickListener;
import com.ralvovo.dragon.arm.OGArmActivity;
import com.ralvovo.devicemanager.ControlSender;
import com.ralvovo.devicemanager.DeviceCommandSender;
import com.ralvovo.devicemanager.DeviceManager;
import com.ralvovo.devicemanager.IpcamConfigManager;
import com.ralvovo.devicemodel.Device;
import com.ralvovo.devicemodel.DeviceCapability;
import com.ralvovo.devicemodel.DeviceInfo;
import com.ralvovo.devicemodel.WifiAp;
import com.ralvovo.protocol.stack.service.command.data.message.ServiceMessage;
import com.ralvovo.sharpdragon.R;
import com.ralvovo.devicemanager.AppConfig;
import com.ralvovo.device.BoolParser;
import com.ralvovo.device.DeviceState;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class OGDeviceModifyIpcamActivity extends BaseActivity implements View.OnClickListener,
		DeviceSettingProvider, Observer {

	String deviceName;
	TextView deviceNameText;
	ToggleButton broadcastToggle;
	ToggleButton liveStreamToggle;
	ToggleButton continueRecordToggle;
	TextView wifiNetworkName;
	private TextView ipcamAccessText;
	ActionBar actionBar;
	private ViewGroup deviceNameLayout;
	private ViewGroup broadcastLayout;
	private ViewGroup enableAccessLayout;
	private ViewGroup continueRecordLayout;
	private TextView continueRecordPro;
	private Button restartButton;
	private Button removeButton;
	/**
	 * Placed on the controls in place of their click listeners while the camera is offline; see
	 * updateTouchListeners.
	 */
	private View.OnTouchListener lockTouchListener;
	/**
	 * Holds the single notice dialog; showToast dismisses the previous one before showing a new
	 * one.
	 */
	private AlertDialog activeDialog;
	private String tid;
	private String duid;
	private String opuId;
	/**
	 * Starts from the Intent extra. A CONNECT_STATUS event for this duid overwrites it and writes
	 * it back into the Intent.
	 */
	private String lineState;
	/**
	 * Filled by showOnlineLayout from the camera model, only when the sensor supports motion;
	 * otherwise it stays 0.
	 */
	private int recordLevel;
	private LinearLayout motionSensitivityLayout;
	private TextView motionSensitivityValue;
	private LinearLayout resolutionLayout;
	TextView resolutionValue;
	private LinearLayout wifiNetworkLayout;
	/**
	 * Each list remembers the duids whose request of that kind was already sent, so each request
	 * goes out at most once per duid for this activity instance, even across repeated resumes.
	 */
	private List configRequested = new ArrayList();
	private List statusRequested = new ArrayList();
	private List mediaRequested = new ArrayList();
	private List wifiRequested = new ArrayList();
	/**
	 * True when onResume ran before backgroundListener was set. It is cleared by the
	 * SERVICE_POLICY handling in update() or when requestWifiConfig sends.
	 */
	boolean pendingRefresh = false;

	

	@Override
	public String getDuid() {
		return duid;
	}

	@Override
	public String getDeviceName() {
		return deviceName;
	}

	@Override
	public String getLineState() {
		return lineState;
	}

	@Override
	public void setLineState(String state) {
		lineState = state;
	}

	@Override
	public String getTid() {
		return tid;
	}

	@Override
	public String getOpuId() {
		return opuId;
	}

	@Override
	public int getRecordLevel() {
		return recordLevel;
	}

	@Override
	public int getDefaultLevel() {
		return 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_device_ipcam);

		actionBar = (ActionBar) findViewById(R.id.action_bar);
		actionBar.setHomeClickListener(new BackAction(this));

		deviceNameText = (TextView) findViewById(R.id.deviceName);
		deviceNameLayout = (ViewGroup) findViewById(R.id.deviceNameLayout);
		// Each clickable row gets its own SettingClickListener, with this activity as both context
		// and settings provider.
		deviceNameLayout.setOnClickListener(new SettingClickListener(this, this));

		ipcamAccessText = (TextView) findViewById(R.id.ipcam_enable_to_access);

		restartButton = (Button) findViewById(R.id.restartBtn);
		restartButton.setOnClickListener(new SettingClickListener(this, this));

		removeButton = (Button) findViewById(R.id.removeBtn);
		removeButton.setOnClickListener(new SettingClickListener(this, this));

		broadcastLayout = (ViewGroup) findViewById(R.id.ipcam_broadcast_layout);
		broadcastToggle = (ToggleButton) findViewById(R.id.ipcambroadcastmodebtn);
		// Tag strings are the keys onClick compares against, so they must stay identical to the
		// literals there.
		broadcastToggle.setTag("BORADCAST");
		broadcastToggle.setChecked(false);
		broadcastToggle.setOnClickListener(this);
		if (AppConfig.getInstance().isFeatureEnabled()) {

		}

		enableAccessLayout = (ViewGroup) findViewById(R.id.ipcam_enableAccess_layout);
		liveStreamToggle = (ToggleButton) findViewById(R.id.ipcamenablemodebtn);
		liveStreamToggle.setTag("LIVESTREAM");
		// Live stream starts checked and the other two unchecked; status events later set the real
		// values through runnables.
		liveStreamToggle.setChecked(true);
		liveStreamToggle.setOnClickListener(this);

		continueRecordLayout = (ViewGroup) findViewById(R.id.ipcam_continuerecord_layout);
		continueRecordToggle = (ToggleButton) findViewById(R.id.ipcamcontinuerecordbtn);
		continueRecordToggle.setTag("CONTINUERECORD");
		continueRecordToggle.setChecked(false);
		continueRecordToggle.setOnClickListener(this);

		continueRecordPro = (TextView) findViewById(R.id.ipcam_continue_record_pro);

		motionSensitivityLayout = (LinearLayout) findViewById(R.id.motion_sensitivity_layout);
		motionSensitivityLayout.setOnClickListener(new SettingClickListener(this, this));
		motionSensitivityValue = (TextView) findViewById(R.id.motion_sensitivity_value);
		motionSensitivityValue.setVisibility(View.VISIBLE);

		resolutionLayout = (LinearLayout) findViewById(R.id.resolution_layout);
		resolutionLayout.setOnClickListener(new SettingClickListener(this, this));
		resolutionValue = (TextView) findViewById(R.id.resolution_value);

		wifiNetworkLayout = (LinearLayout) findViewById(R.id.wifi_network_layout);
		wifiNetworkLayout.setOnClickListener(new SettingClickListener(this, this));
		wifiNetworkName = (TextView) findViewById(R.id.wifi_network_name);

		findViewById(R.id.change_device_parent_layout).setOnTouchListener(new RootTouchListener(this));
		lockTouchListener = new LockTouchListener(this);
		// Removed only in onDestroy, unlike the IpcamConfigManager registration, which onPause
		// removes.
		DeviceManager.getInstance().addObserver(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();
		// Extras are read on every resume, so a lineState written back into the Intent by update()
		// is seen here next time.
		tid = intent.getStringExtra("tid");
		duid = intent.getStringExtra("duid");
		opuId = intent.getStringExtra("opuId");
		deviceName = DeviceManager.getInstance().getDisplayName(tid, duid);
		lineState = intent.getStringExtra("lineState");
		deviceNameText.setText(deviceName);
		// Needs duid from the line above to find the camera and choose its lock state.
		updateTouchListeners();

		if (OGApplication.getInstance().getAppState().backgroundListener) {
			// Despite its name, showOfflineLayout ends by calling showOnlineLayout, so rows end up
			// shown by capability.
			showOfflineLayout();
			if (tid.equals("2")) {
				setupDeviceServices();
				requestDeviceConfig();
				requestDeviceStatus();
				requestMediaConfig();
				requestWifiConfig();
				DeviceCommandSender.getInstance().requestWakeup(duid, "0");
			}
		} else {
			Log.e("OGDeviceModifyIpcamActivity",
					"onResume() not connected yet, update list and ui later.");
			// Deferred: update() runs the setup when the next SERVICE_POLICY event arrives.
			pendingRefresh = true;
		}

	}

	/**
	 * An online camera gets its click listeners back and loses the lock; setOnClickListener also
	 * makes a view clickable again, undoing setClickable(false). An offline camera has clicks
	 * removed and the lock listener installed. A null duid or a camera not found changes nothing.
	 */
	private void updateTouchListeners() {
		if (duid != null) {
			Device device = DeviceManager.getInstance().findIpcam(duid);
			if (device != null && device.isOnline()) {
				broadcastToggle.setOnTouchListener(null);
				liveStreamToggle.setOnTouchListener(null);
				continueRecordToggle.setOnTouchListener(null);
				motionSensitivityLayout.setOnTouchListener(null);
				resolutionLayout.setOnTouchListener(null);
				wifiNetworkLayout.setOnTouchListener(null);
				broadcastToggle.setOnClickListener(this);
				liveStreamToggle.setOnClickListener(this);
				continueRecordToggle.setOnClickListener(this);
				motionSensitivityLayout.setOnClickListener(new SettingClickListener(this, this));
				resolutionLayout.setOnClickListener(new SettingClickListener(this, this));
				wifiNetworkLayout.setOnClickListener(new SettingClickListener(this, this));
			} else if (device != null && !device.isOnline()) {
				broadcastToggle.setOnClickListener(null);
				broadcastToggle.setClickable(false);
				liveStreamToggle.setOnClickListener(null);
				liveStreamToggle.setClickable(false);
				continueRecordToggle.setOnClickListener(null);
				continueRecordToggle.setClickable(false);
				motionSensitivityLayout.setOnClickListener(null);
				resolutionLayout.setOnClickListener(null);
				wifiNetworkLayout.setOnClickListener(null);
				broadcastToggle.setOnTouchListener(lockTouchListener);
				liveStreamToggle.setOnTouchListener(lockTouchListener);
				continueRecordToggle.setOnTouchListener(lockTouchListener);
				motionSensitivityLayout.setOnTouchListener(lockTouchListener);
				resolutionLayout.setOnTouchListener(lockTouchListener);
				wifiNetworkLayout.setOnTouchListener(lockTouchListener);
			}
		}

	}

	/**
	 * Registers for IpcamConfigManager events (undone in onPause) and shows the home AP name
	 * already cached. It then asks for a fresh Wi-Fi list and media info, whose answers come back
	 * as WIFI_CONFIG_LIST and related events.
	 */
	private void setupDeviceServices() {
		if (tid.equals("2")) {
			IpcamConfigManager.getInstance().addObserver(this);
			showWifiName(findHomeApWifiName());
			IpcamConfigManager.getInstance().requestWifiList(duid);
			IpcamConfigManager.getInstance().refreshWifi();
			ControlSender.getInstance().sendMediaRequest(duid);
		}

	}

	/**
	 * Sends only for tid "2" and only when this duid is not yet in configRequested; the next three
	 * methods follow the same pattern with their own lists.
	 */
	private void requestDeviceConfig() {
		if (tid.equals("2") && !configRequested.contains(duid)) {
			DeviceCommandSender.getInstance().requestIpcamConfig(duid);
			configRequested.add(duid);
		}

	}

	private void requestDeviceStatus() {
		if (tid.equals("2") && !statusRequested.contains(duid)) {
			DeviceCommandSender.getInstance().requestIpcamStatus(duid);
			statusRequested.add(duid);
		}

	}

	private void requestMediaConfig() {
		if (tid.equals("2") && !mediaRequested.contains(duid)) {
			DeviceCommandSender.getInstance().requestMediaConfig(duid);
			mediaRequested.add(duid);
		}

	}

	private void requestWifiConfig() {
		if (tid.equals("2") && !wifiRequested.contains(duid)) {
			// Clears the deferred-refresh flag only when the Wi-Fi request is actually sent.
			pendingRefresh = false;
			DeviceCommandSender.getInstance().requestWifiConfig(duid);
			wifiRequested.add(duid);
		}

	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Cancelling the guide closes this screen too.
		if (requestCode == 2 && resultCode == RESULT_OK) {
			// On RESULT_OK from the guide, the arm screen opens flagged as a CDA success.
			Intent intent = new Intent(this, OGArmActivity.class);
			intent.putExtra("com.ralvovo.dragon.arm.OGArmActivity.CDASuccess", true);
			intent.putExtra("com.ralvovo.dragon.arm.OGArmActivity.LeftButtonType", 1);
			startActivity(intent);
		} else if (requestCode == 2 && resultCode == RESULT_CANCELED) {
			finish();
		}

	}

	@Override
	protected void onPause() {
		// Mirrors setupDeviceServices, which registers only for tid "2". A RuntimeException here,
		// such as from a null tid, is swallowed.
		try {
			super.onPause();
			Log.i("OGDeviceModifyIpcamActivity", "onPause()");
			if (tid.equals("2")) {
				IpcamConfigManager.getInstance().deleteObserver(this);
			}
		} catch (RuntimeException e) {

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DeviceManager.getInstance().deleteObserver(this);
	}

	/**
	 * Acts only for tid "2". The clicked view is cast to ToggleButton, and its tag picks the
	 * command; isOn is sent as "1" or "0". Any exception, such as a view with no tag, is
	 * swallowed.
	 */
	@Override
	public void onClick(View button) {
		try {
			if (tid.equals("2")) {
				ToggleButton ipcambtn = (ToggleButton) button;
				boolean isOn = ipcambtn.isChecked();
				String tagName = (String) button.getTag();
				if (tagName.equals("BORADCAST")) {
					DeviceCommandSender.getInstance().setBroadcast(duid, isOn ? "1" : "0");
					if (isOn) {
						showToast(R.string.ipcam_broadcast_now);
					}
					Device camera = DeviceManager.getInstance().findIpcam(duid);
					if (camera != null) {
						// Broadcast state is mirrored into the cached camera model.
						camera.setPublic(isOn);
					}
				} else if (tagName.equals("CONTINUERECORD")) {
					// Plan check comes first. When the device is not allowed, the toggle is reset,
					// a plan notice is shown and no command is sent.
					DeviceInfo device = DeviceManager.getInstance().findDevice(opuId);
					if (!DeviceState.isAllowed(device)) {
						continueRecordToggle.setChecked(false);
						AppUtils.showPlanNotice(this, R.string.in_plan_to_view_event, device.getDuid());
						return;
					}

					if (isOn) {
						Device ipcam = DeviceManager.getInstance().findIpcam(duid);
						// While the motion row is visible and the camera's record level is 0,
						// turning continuous recording on is refused: the toggle is unchecked and
						// nothing is sent. With level 40 the on-notice shows and "1" is sent.
						// Turning off skips this check.
						if (ipcam != null && motionSensitivityLayout.getVisibility() == View.VISIBLE) {
							if (ipcam.getRecordLevel() == 0) {
								showToast(R.string.continuerecord_need_level);
								ipcambtn.setChecked(false);
								return;
							}

							showToast(R.string.ipcam_continuerecord_on);
						} else {
							showToast(R.string.ipcam_continuerecord_on);
						}
					}

					DeviceCommandSender.getInstance().setContinueRecord(duid, isOn ? "1" : "0");
				} else if (tagName.equals("LIVESTREAM")) {
					DeviceCommandSender.getInstance().setLiveStream(duid, isOn ? "1" : "0");
					if (isOn) {
						showToast(R.string.ipcam_turnon_notice);
					} else {
						showToast(R.string.ipcam_turnoff_notice);
					}
				}
			}
		} catch (Exception e) {
			;
		}

	}

	/**
	 * Shows a modal OK dialog, not a toast, after closing any dialog already showing.
	 */
	protected void showToast(int messageId) {
		if (activeDialog != null && activeDialog.isShowing()) {
			activeDialog.dismiss();
		}
		activeDialog = AppUtils.createResDialog(this,
				-1, messageId, R.string.ok, new NoticeDialogListener(this));
		activeDialog.show();
	}

	@Override
	public void update(Observable observable, Object data) {
		try {
			ServiceMessage deviceEvent = (ServiceMessage) data;
			String eventType = deviceEvent.getType();

			if (eventType.equals("SERVICE_POLICY")) {
				String agentUid = deviceEvent.getField("AGENT_UID");
				// pendingRefresh lets the first SERVICE_POLICY event through even for another
				// device, so the setup skipped in onResume happens here.
				if (isSameDevice(agentUid) || pendingRefresh) {
					if (pendingRefresh) {
						deviceName = DeviceManager.getInstance().getDisplayName(tid, duid);
						if (tid.equals("2")) {
							setupDeviceServices();
							requestDeviceStatus();
						}

						pendingRefresh = false;
					}

					refreshView();
				}
			} else if (eventType.equals("RENAME_DEVICE")) {
				deviceName = deviceEvent.getField("NAME");
				runOnUiThread(new RenameRunnable(this));
			} else if (eventType.equals("REMOVE_DEVICE")) {
				runOnUiThread(new RemoveRunnable(this));
			} else if (eventType.equals("CONNECT_STATUS")) {
				if (deviceEvent.getField("DUID").equals(duid)) {
					lineState = deviceEvent.getField("STATUS");
					// Writing the status back into the Intent keeps it when onResume next rereads
					// the extras.
					getIntent().putExtra("lineState", lineState);
				}
			} else if (eventType.equals("MEDIA_FUNC_REPORT")) {
				String agentUid = deviceEvent.getField("AGENT_UID");
				if (tid.equals("2") && agentUid.equals(duid)) {
					refreshView();
				}
			} else if (eventType.equals("WIFI_CONFIG_LIST")) {
				// showWifiName drops the name unless IpcamConfigManager's current duid is this
				// device.
				showWifiName(findHomeApWifiName());
			} else if (eventType.equals("VIDEO_CONFIG_INFO")) {
				if (deviceEvent.getField("AGENT_UID").equals(duid)) {
					updateVideoSize(deviceEvent.getField("SIZE"));
				}
			} else if (eventType.equals("PUBLIC_STATUS")) {
				updatePublicStatus(deviceEvent.getField("STATUS"));
			} else if (eventType.equals("VIEWABLE_STATUS")) {
				updateViewableStatus(deviceEvent.getField("ENABLE"));
			} else if (eventType.equals("RECORD_STATUS")) {
				updateRecordStatus(deviceEvent.getField("ENABLE"));
			}

			// Reapplied after every event type, so a change in online state takes effect on the
			// next event of any kind.
			updateTouchListeners();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void showWifiName(String ssid) {
		if (duid.equals(IpcamConfigManager.getInstance().getCurrentDuid())) {
			runOnUiThread(new WifiNameRunnable(this, ssid));
		}

	}

	/**
	 * Returns the name of the first AP, in list order, whose default flag parses as true, or ""
	 * when none does.
	 */
	private String findHomeApWifiName() {
		for (WifiAp wifiAp : (ArrayList<WifiAp>) IpcamConfigManager.getInstance().getWifiAps()) {
			if (BoolParser.isTrue(wifiAp.isDefault())) {
				return wifiAp.getName();
			}
		}

		return "";
	}

	private void refreshView() {
		runOnUiThread(new ViewRefreshRunnable(this));

	}

	/**
	 * Hides every optional row, then showOnlineLayout shows again only the ones the camera
	 * supports.
	 */
	final void showOfflineLayout() {
		deviceNameText.setText(deviceName);
		motionSensitivityLayout.setVisibility(View.GONE);
		resolutionLayout.setVisibility(View.GONE);
		wifiNetworkLayout.setVisibility(View.GONE);
		continueRecordLayout.setVisibility(View.GONE);
		continueRecordPro.setVisibility(View.GONE);
		showOnlineLayout();
	}

	public void showOnlineLayout() {
		actionBar.setTitle(deviceName);
		restartButton.setText(R.string.restart_ipcam);
		removeButton.setText(R.string.remove_ipcam);
		resolutionLayout.setVisibility(View.VISIBLE);
		enableAccessLayout.setVisibility(View.VISIBLE);
		ipcamAccessText.setVisibility(View.VISIBLE);
		Device ipcam = DeviceManager.getInstance().findIpcam(duid);
		DeviceCapability sensor = DeviceManager.getInstance().findSensorByDuid(duid);
		// The motion row needs a sensor reporting motion support. A level of 0 shows empty text;
		// 40 shows R.string.percentage formatted with 40.
		if (sensor != null && sensor.isMotionSupported()) {
			motionSensitivityLayout.setVisibility(View.VISIBLE);
			if (ipcam != null) {
				recordLevel = ipcam.getRecordLevel();
				motionSensitivityValue.setText(recordLevel == 0 ? ""
						: getString(R.string.percentage, recordLevel));
			}
		}

		if (ipcam != null) {
			String ipcamFunc = ipcam.getType();
			// This local opuId hides the field of the same name and comes from the camera's parent
			// uid.
			String opuId = ipcam.getParentUid();
			if (opuId != null) {
				DeviceInfo opu = DeviceManager.getInstance().findDevice(opuId);
				// The Wi-Fi row needs "home-ap" in the camera type and a parent device whose Wi-Fi
				// is not hidden.
				if (ipcamFunc != null && ipcamFunc.contains("home-ap") && opu != null
						&& !opu.isWifiHidden()) {
					wifiNetworkLayout.setVisibility(View.VISIBLE);
				}

				if (ipcamFunc != null && ipcamFunc.contains("continuous-recording")) {
					continueRecordLayout.setVisibility(View.VISIBLE);
					continueRecordPro.setVisibility(View.VISIBLE);
				}

				// Video size is shown only when the camera has a parent uid.
				updateVideoSize(ipcam.getVideoSize());
			}

		}
	}

	private boolean isSameDevice(String agentUid) {
		// True for tid "1" with a matching duid, or for any tid when agentUid equals opuId. For
		// example, with tid "2" and agentUid equal to duid, the result is false.
		return (tid.equals("1") && duid.equals(agentUid)) || opuId.equals(agentUid);
	}

	/**
	 * This method and the three after it post their view changes through runOnUiThread, because
	 * update() may run on the notifying thread.
	 */
	private void updateVideoSize(String size) {
		runOnUiThread(new VideoSizeRunnable(this, size));
	}

	private void updatePublicStatus(String status) {
		runOnUiThread(new PublicStatusRunnable(this, status));

	}

	private void updateViewableStatus(String enable) {
		runOnUiThread(new ViewableRunnable(this, enable));
	}

	private void updateRecordStatus(String enable) {
		runOnUiThread(new RecordRunnable(this, enable));
	}
}
