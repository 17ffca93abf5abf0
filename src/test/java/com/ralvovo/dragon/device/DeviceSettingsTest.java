/*
 * Drives the device settings screens under Robolectric and checks that each change made in the UI
 * reaches the cloud state and shows on the screen. Every test keeps the same order: reset, then
 * signIn, then open screens, so each screen loads from the freshly reset state. Checks read either
 * the JSONObject that reset returns or records from CloudService.state(). The helpers come from
 * DeviceListTest: open builds a screen from alternating extra keys and values, next follows the
 * activity a tap started, and await polls because updates arrive asynchronously. A
 * pause().resume() before an assertion requires the value to survive the screen coming back.
 */
package com.ralvovo.dragon.device;

import static com.ralvovo.dragon.device.DeviceListTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.ralvovo.cloud.CloudService;
import com.ralvovo.cloud.CloudState;
import com.ralvovo.device.DropboxManager;
import com.ralvovo.devicemanager.DeviceCommandSender;
import com.ralvovo.devicemanager.DeviceManager;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.sharpdragon.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest {

	/**
	 * Reads the message of the most recent AlertDialog that Robolectric recorded, so a dialog must
	 * have been shown before it is called.
	 */
	static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Taps the first item of the app's ActionBar, which the tests use wherever an edit screen's
	 * change is to be confirmed.
	 */
	static void check(android.app.Activity screen) {
		((ActionBar) screen.findViewById(R.id.action_bar)).getItem(0).getView().performClick();
	}

	/**
	 * Extras go to open as alternating key and value strings, the same form the other screens in
	 * this file use.
	 */
	static ActivityController<OGDeviceModifyOpuActivity> opu() {
		return open(OGDeviceModifyOpuActivity.class, "tid", "1", "duid", "1101", "opuId", "1101", "lineState", "1");
	}

	@Test
	public void renameRefusesEmptyNameThenReachesCloud() throws Exception {
		JSONObject home = reset();
		signIn();
		OGDeviceModifyOpuActivity screen = opu().get();
		screen.findViewById(R.id.deviceNameLayout).performClick();
		OGDeviceSaveActivity save = next(screen, OGDeviceSaveActivity.class);
		// The save screen starts filled with the current name, which the test expects to be Home
		// after reset.
		assertEquals("Home", save.deviceEdit.getText().toString());
		// A name made only of a space must count as empty: the screen shows the no_empty_field
		// dialog and stays open.
		save.deviceEdit.setText(" ");
		check(save);
		assertEquals(save.getString(R.string.no_empty_field), dialogMessage());
		assertFalse(save.isFinishing());
		save.deviceEdit.setText("Cottage");
		check(save);
		// A valid name closes the save screen, but the settings screen shows it only once the
		// update has gone through, so the label is awaited before DISPLAYNAME is read from the
		// reset object.
		assertTrue(save.isFinishing());
		await(() -> text(screen, R.id.deviceName).equals("Cottage"));
		assertEquals("Cottage", home.optString("DISPLAYNAME"));
	}

	@Test
	public void sirenDelayAndTimeZoneReachCloudAndShow() throws Exception {
		JSONObject home = reset();
		signIn();
		ActivityController<OGDeviceModifyOpuActivity> screen = opu();
		// The delay label is awaited before the tap, so the later change to 15 is a real change
		// from the loaded value.
		await(() -> text(screen.get(), R.id.delayName).startsWith("30 "));
		screen.get().findViewById(R.id.delayLayout).performClick();
		// Row 1 of the delay list is expected to mean 15 seconds: the label then starts with 15
		// and the cloud SECONDS field reads 15.
		next(screen.get(), OGSirenDelayActivity.class).getListView().performItemClick(null, 1, 1);
		await(() -> text(screen.get(), R.id.delayName).startsWith("15 "));
		assertEquals("15", home.optString("SECONDS"));

		screen.get().findViewById(R.id.timeZoneLayout).performClick();
		OGTimezoneSelectActivity zones = next(screen.get(), OGTimezoneSelectActivity.class);
		// The zone's row is found by its index in the activity's timezoneIds array, so the test
		// does not depend on the list order.
		int paris = Arrays.asList(zones.timezoneIds).indexOf("Europe/Paris");
		zones.getListView().performItemClick(null, paris, paris);
		// Picking a zone opens a confirmation dialog, and the test confirms it with the positive
		// button before awaiting the cloud value.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> "Europe/Paris".equals(home.optString("TIMEZONE")));
		// Pausing and resuming before the check requires the zone text to be shown after the
		// screen comes back, not only set by the picker.
		screen.pause().resume();
		assertEquals("Europe/Paris", text(screen.get(), R.id.timeZoneText));
	}

	@Test
	public void sensorSettingsReachCloudAndShow() throws Exception {
		// The SENSORS records come in the order of the reset data; the test later reads index 4
		// and index 3 of this list.
		List<JSONObject> sensors = CloudState.list(reset(), "SENSORS");
		// The tracker record is fetched by SENSOR_UID 3106, the duid of the locator screen opened
		// last, and is read for INTERVAL at the end.
		JSONObject tracker = CloudService.state().sensor("SENSOR_UID", "3106");
		signIn();
		OGDeviceModifySensorActivity trio = open(OGDeviceModifySensorActivity.class, "tid", "3", "duid", "3108", "opuId", "1101").get();
		await(() -> text(trio, R.id.trio_sensors_value).equals("First sensor"));
		View trioRow = trio.findViewById(R.id.turn_on_trio_sensors_layout);
		assertEquals(View.VISIBLE, trioRow.getVisibility());
		trioRow.performClick();
		OGTurnOnTrioSensorsActivity mask = next(trio, OGTurnOnTrioSensorsActivity.class);
		// Item 0 is checked to match the First sensor label; checking item 1 as well is expected
		// to store ENABLE_CODE 6 in the fifth SENSORS record.
		assertTrue(mask.getListView().isItemChecked(0));
		mask.getListView().performItemClick(null, 1, 1);
		check(mask);
		await(() -> text(trio, R.id.trio_sensors_value).equals("First sensor, Second sensor"));
		assertEquals("6", sensors.get(4).optString("ENABLE_CODE"));

		ActivityController<OGDeviceModifySensorActivity> motion = open(OGDeviceModifySensorActivity.class, "tid", "3", "duid", "3107", "opuId", "1101");
		// Before any change, the inactive period must read the plural text for 2 hours, built here
		// the same way from R.plurals.available_hours.
		assertEquals(motion.get().getResources().getQuantityString(R.plurals.available_hours, 2, 2), text(motion.get(), R.id.inactive_hour));
		motion.get().findViewById(R.id.inactiveLayout).performClick();
		ListView hours = (ListView) next(motion.get(), OGInactivePeriodModifyActivity.class).findViewById(R.id.hours_list);
		// Row 3 of hours_list is expected to set the period to 3: DeviceManager's value, the label
		// (the same row's text) and the cloud PERIOD all agree.
		hours.performItemClick(null, 3, 3);
		await(() -> DeviceManager.getInstance().getSensorValue("3107") == 3);
		motion.pause().resume();
		assertEquals(hours.getItemAtPosition(3), text(motion.get(), R.id.inactive_hour));
		assertEquals("3", sensors.get(3).optString("PERIOD"));

		OGDeviceModifySensorActivity locator = open(OGDeviceModifySensorActivity.class, "tid", "3", "duid", "3106", "opuId", "1102").get();
		await(() -> text(locator, R.id.locator_update_interval_value).equals("1 minute"));
		locator.findViewById(R.id.locator_update_interval_layout).performClick();
		// Row 2 of the interval list is expected to be five minutes, stored as 5 × 60 = 300
		// seconds in INTERVAL.
		next(locator, OGLocatorUpdateIntervalModifyActivity.class).getListView().performItemClick(null, 2, 2);
		await(() -> text(locator, R.id.locator_update_interval_value).equals("5 minutes"));
		assertEquals("300", tracker.optString("INTERVAL"));
	}

	@Test
	public void cameraSettingsReachCloudAndShow() throws Exception {
		reset();
		// PUBLIC is set before sign-in so that the broadcast toggle starts checked; put returns
		// the same JSONObject, so later reads of cam see the camera record.
		JSONObject cam = CloudService.state().ipcam("2101").put("PUBLIC", "1");
		signIn();
		ActivityController<OGDeviceModifyIpcamActivity> screen = open(OGDeviceModifyIpcamActivity.class, "tid", "2", "duid", "2101", "opuId", "1101", "lineState", "1");
		OGDeviceModifyIpcamActivity a = screen.get();
		// All four values are awaited in one condition so the taps below happen only after each of
		// them has loaded.
		await(() -> text(a, R.id.resolution_value).equals(a.getString(R.string.resolution_vga))
				&& text(a, R.id.wifi_network_name).equals("HomeNet") && a.liveStreamToggle.isChecked() && a.broadcastToggle.isChecked());
		// Turning the live stream off and continuous recording on is expected to set VIEWABLE to 0
		// and RECORD to 1.
		a.liveStreamToggle.performClick();
		a.continueRecordToggle.performClick();
		await(() -> "0".equals(cam.optString("VIEWABLE")) && "1".equals(cam.optString("RECORD")));
		assertTrue(!a.liveStreamToggle.isChecked() && a.continueRecordToggle.isChecked());

		a.findViewById(R.id.resolution_layout).performClick();
		// Row 1 of the resolution list is expected to give QVGA, stored as SIZE 2.
		next(a, OGResolutionModifyActivity.class).getListView().performItemClick(null, 1, 1);
		await(() -> text(a, R.id.resolution_value).equals(a.getString(R.string.resolution_qvga)));
		assertEquals("2", cam.optString("SIZE"));

		a.findViewById(R.id.motion_sensitivity_layout).performClick();
		OGMotionSensitivityModifyActivity motion = next(a, OGMotionSensitivityModifyActivity.class);
		assertEquals(60, motion.sensitivitySeekBar.getProgress());
		// No finger moves in Robolectric, so the test sets the progress and then calls
		// onStopTrackingTouch itself, as the end of a drag would.
		motion.sensitivitySeekBar.setProgress(40);
		motion.onStopTrackingTouch(motion.sensitivitySeekBar);
		await(() -> "40".equals(cam.optString("SENSITIVITY")));
		screen.pause().resume();
		// The shown value is the progress followed by a percent sign: 40 gives 40%.
		assertEquals("40%", text(a, R.id.motion_sensitivity_value));

		a.findViewById(R.id.wifi_network_layout).performClick();
		OGWifiApListActivity wifi = next(a, OGWifiApListActivity.class);
		// The list fills asynchronously, so five rows are awaited first; as in the wifi list test
		// below, adapter row 2 matches the second WIFI record, index 1.
		await(() -> wifi.adapter.getCount() == 5);
		wifi.getListView().performItemClick(null, 2, 2);
		check(wifi);
		await(() -> "1".equals(CloudState.list(cam, "WIFI").get(1).optString("CONNECTED")));

		// The second toggle comes after a pause and resume, so the switch must reach the cloud
		// again once the screen has come back.
		a.broadcastToggle.performClick();
		await(() -> "0".equals(cam.optString("PUBLIC")));
		screen.pause().resume();
		a.broadcastToggle.performClick();
		await(() -> "1".equals(cam.optString("PUBLIC")));
	}

	@Test
	public void motionScreensLeaveOtherSensorsConfig() throws Exception {
		reset();
		signIn();
		OGDeviceModifySensorActivity trio = open(OGDeviceModifySensorActivity.class, "tid", "3", "duid", "3108", "opuId", "1101").get();
		// Two motion-sensitivity screens for different cameras are opened before the mask is sent;
		// sensor 3101 must still have enable code 1 afterwards, so those screens must not
		// overwrite the other sensors' settings.
		open(OGMotionSensitivityModifyActivity.class, "IPCAM_UID", "2101");
		open(OGMotionSensitivityModifyActivity.class, "IPCAM_UID", "2103");
		// The mask is sent straight through DeviceCommandSender, not through the UI, and the trio
		// screen must still show the result.
		DeviceCommandSender.getInstance().sendSensorMask("1101", "3108", "6");
		await(() -> text(trio, R.id.trio_sensors_value).equals("First sensor, Second sensor"));
		assertEquals("1", DeviceManager.getInstance().findSensor("3101").getEnableCode());
	}

	@Test
	public void wifiListSelectsNoneOnceNoNetworkIsConnected() throws Exception {
		reset();
		List<JSONObject> networks = CloudState.list(CloudService.state().ipcam("2101"), "WIFI");
		// Only the second network is marked connected, so the first list is expected to select row
		// 2.
		networks.get(0).put("CONNECTED", "0");
		networks.get(1).put("CONNECTED", "1");
		signIn();
		OGWifiApListActivity first = open(OGWifiApListActivity.class, "IPCAM_UID", "2101").get();
		await(() -> first.adapter.getSelectedIndex() == 2);
		// Once no network is connected, a newly opened list must select nothing (-1) instead of
		// keeping the earlier row.
		networks.get(1).put("CONNECTED", "0");
		OGWifiApListActivity again = open(OGWifiApListActivity.class, "IPCAM_UID", "2101").get();
		await(() -> again.adapter.getSelectedIndex() == -1);
	}

	@Test
	public void cameraRenameKeepsResolution() throws Exception {
		reset();
		signIn();
		open(OGDeviceListActivity.class);
		OGDeviceModifyIpcamActivity a = open(OGDeviceModifyIpcamActivity.class, "tid", "2", "duid", "2101", "opuId", "1101", "lineState", "1").get();
		await(() -> text(a, R.id.resolution_value).equals(a.getString(R.string.resolution_vga)));
		// The old camera object is kept so the await can see DeviceManager replace it after the
		// rename; the resolution label must survive that, with the new object's video size set.
		Object before = DeviceManager.getInstance().findIpcam("2101");
		a.findViewById(R.id.deviceNameLayout).performClick();
		OGDeviceSaveActivity save = next(a, OGDeviceSaveActivity.class);
		save.deviceEdit.setText("Porch");
		check(save);
		await(() -> DeviceManager.getInstance().findIpcam("2101") != before && DeviceManager.getInstance().findIpcam("2101").getVideoSize() != null);
		await(() -> text(a, R.id.resolution_value).equals(a.getString(R.string.resolution_vga)));
	}

	@Test
	public void continuousRecordingOutsidePlanReverts() throws Exception {
		// With PLAN_STATUS 0 on the reset object, continuous recording is refused.
		reset().put("PLAN_STATUS", "0");
		signIn();
		OGDeviceModifyIpcamActivity a = open(OGDeviceModifyIpcamActivity.class, "tid", "2", "duid", "2101", "opuId", "1101").get();
		// The checks run right after the tap with no await, so the toggle must flip back, the
		// in_plan_to_view_event dialog must show and RECORD must stay 0 on the tap itself.
		a.continueRecordToggle.performClick();
		assertFalse(a.continueRecordToggle.isChecked());
		assertEquals(a.getString(R.string.in_plan_to_view_event), dialogMessage());
		assertEquals("0", CloudService.state().ipcam("2101").optString("RECORD"));
	}

	@Test
	public void backupStartsWithLinkedDropboxAndAsksBeforeRelink() throws Exception {
		JSONObject home = reset();
		signIn();
		// Dropbox is unlinked first, so the Linked label and the token compared below must be set
		// again by this screen after the pause and resume.
		DropboxManager.getInstance().unlink(OGApplication.getInstance());
		ActivityController<OGManageBackupActivity> screen = open(OGManageBackupActivity.class, "OPU_UID", "1101");
		OGManageBackupActivity b = screen.pause().resume().get();
		await(() -> text(b, R.id.dropboxValue).equals(b.getString(R.string.linked)));
		b.backupToggle.performClick();
		// The progress message shows at once on the tap; the result row and the checked toggle
		// come later, so they are awaited.
		assertEquals(b.getString(R.string.backup_in_progress), dialogMessage());
		await(() -> b.backupResultList.getCount() == 1 && b.backupToggle.isChecked());
		assertEquals("1", home.optString("BACKUP"));
		assertEquals(DropboxManager.getInstance().getAccessToken(), home.optString("TOKEN"));
		// The link row is driven by a raw ACTION_UP touch rather than a click; with an account
		// already linked, it must ask before linking a different one.
		b.findViewById(R.id.dropboxLayout).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(b.getString(R.string.link_different_storage_account), dialogMessage());
	}
}
