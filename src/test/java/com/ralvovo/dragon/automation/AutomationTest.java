/*
 * Tests the automation screen's per-unit lists of sensors, controls and locators against the cloud
 * sensor state. row finds a unit's page by its title text and asks that page's list adapter for a
 * row. Passing another row's view to it reproduces ListView recycling, so tests can check that a
 * reused view shows only its new row's controls. next checks where the last started intent points
 * and its OPU_UID and SENSOR_UID extras, then builds that screen and returns its detailText. Setup
 * signs in and waits for sensor 3105 to report "40" before it builds the screen.
 */
package com.ralvovo.dragon.automation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralvovo.cloud.CloudService;
import com.ralvovo.devicemanager.DeviceManager;
import com.ralvovo.devicemanager.MediaTestSupport;
import com.ralvovo.dragon.locator.OGGoogleMapActivity;
import com.ralvovo.dragon.temperature.OGNetXThermostatSettingsActivity;
import com.ralvovo.dragon.temperature.OGTrioSensorSettingsActivity;
import com.ralvovo.protocol.stack.service.command.data.message.ServiceMessage;
import com.ralvovo.sharpdragon.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AutomationTest {
	OGAutomationActivity screen;

	static void await(BooleanSupplier done) throws InterruptedException {
		// Fails the test right away on a timeout instead of returning false to the caller.
		assertTrue(MediaTestSupport.await(done));
	}

	static String cloud(String sensorUid) {
		// optString yields an empty string for a missing CTRLVALUE, so the equals checks in the
		// awaits stay safe.
		return CloudService.state().sensor("SENSOR_UID", sensorUid).optString("CTRLVALUE");
	}

	/** A freshly bound row of the list on the page of the unit named opu. */
	View row(String opu, int position) {
		return row(opu, position, null);
	}

	/** The row bound into view, a row of the same list scrolled away (recycled), or fresh when null. */
	View row(String opu, int position, View view) {
		// Pages are matched by title rather than by index, so if no page child has that title the
		// method returns null.
		for (int i = 0; i < screen.pager.getChildCount(); i++) {
			View page = screen.pager.getChildAt(i);
			if (opu.equals(((TextView) page.findViewById(R.id.opuTitle)).getText().toString())) {
				ListView list = (ListView) page.findViewById(R.id.controlsListView);
				ListAdapter rows = list.getAdapter();
				// Returns null while the list has no adapter or too few rows, which lets the
				// awaits poll until data arrives.
				return rows == null || rows.getCount() <= position ? null : rows.getView(position, view, list);
			}
		}
		return null;
	}

	<T extends Activity> TextView next(Class<T> type, String opu, String sensor) {
		Intent intent = shadowOf(screen).getNextStartedActivity();
		// The target class and both extras are checked before the screen is built from the same
		// intent.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		assertEquals(opu, intent.getStringExtra("OPU_UID"));
		assertEquals(sensor, intent.getStringExtra("SENSOR_UID"));
		T a = Robolectric.buildActivity(type, intent).setup().get();
		return (TextView) a.findViewById(R.id.detailText);
	}

	@Before
	public void signIn() throws Exception {
		MediaTestSupport.signIn();
		// The dimmer assert below expects progress 40, so setup waits until the sensor reports
		// that state.
		await(() -> "40".equals(DeviceManager.getInstance().findSensor("3105").getState()));
		screen = Robolectric.buildActivity(OGAutomationActivity.class).setup().get();
	}

	@Test
	public void switchAndDimmerReachCloudAndShow() throws Exception {
		// Switches the pages from the default rows to the control rows.
		screen.findViewById(R.id.automation_controls).performClick();
		await(() -> row("Home", 2) != null);
		ToggleButton toggle = (ToggleButton) row("Home", 2).findViewById(R.id.switchBtn);
		assertFalse(toggle.isChecked());
		toggle.performClick();
		// The row is fetched again because the list rebinds after the update, so the earlier
		// toggle may not show the new state.
		await(() -> cloud("3103").equals("1") && ((ToggleButton) row("Home", 2).findViewById(R.id.switchBtn)).isChecked());

		SeekBar dimmer = (SeekBar) row("Cabin", 0).findViewById(R.id.dimmerSeekBar);
		assertEquals(40, dimmer.getProgress());
		dimmer.setProgress(70);
		// setProgress alone sends nothing; the screen acts on the stop-tracking callback, so it is
		// called by hand as a finished drag would call it.
		shadowOf(dimmer).getOnSeekBarChangeListener().onStopTrackingTouch(dimmer);
		await(() -> cloud("3105").equals("70"));
	}

	@Test
	public void sensorRowsOpenTheirScreensAndLocatorRowOpensPosition() throws Exception {
		row("Home", 0).findViewById(R.id.disclosure_item_layout).performClick();
		assertEquals("Front door motion\n", next(OGTrioSensorSettingsActivity.class, "1101", "3101").getText().toString());
		// The thermostat row's value arrives after setup, so the test waits for it before opening
		// the settings screen.
		await(() -> ((TextView) row("Home", 5).findViewById(R.id.sensor_value)).getText().toString().startsWith("72"));
		row("Home", 5).findViewById(R.id.disclosure_item_layout).performClick();
		TextView thermostat = next(OGNetXThermostatSettingsActivity.class, "1101", "3109");
		// The detail text is the sensor name and its value, joined by a newline.
		await(() -> thermostat.getText().toString().equals("Thermostat\n72"));

		screen.findViewById(R.id.automation_locators).performClick();
		await(() -> row("Cabin", 0) != null);
		row("Cabin", 0).performClick();
		TextView map = next(OGGoogleMapActivity.class, "1102", "3106");
		await(() -> map.getText().toString().equals("Car tracker\n39.7392,-104.9903"));
	}

	@Test
	public void recycledRowsShowOnlyTheirOwnCapability() throws Exception {
		// reset signs out and restores the cloud state, so the sensor list can be extended before
		// login loads it.
		MediaTestSupport.reset();
		JSONArray sensors = CloudService.state().opu("1101").getJSONArray("SENSORS");
		// Sensor 2 of unit 1101 serves as a template. The copies differ in UID, TYPE_NAME OPENER
		// and VALUE "0", which gives rows with different capabilities.
		String porch = sensors.getJSONObject(2).toString();
		sensors.put(new JSONObject(porch).put("SENSOR_UID", "3111").put("TYPE_NAME", "OPENER"));
		sensors.put(new JSONObject(porch).put("SENSOR_UID", "3112").put("VALUE", "0"));
		sensors.put(new JSONObject(porch).put("SENSOR_UID", "3113").put("TYPE_NAME", "OPENER").put("VALUE", "0"));
		MediaTestSupport.login();
		screen = Robolectric.buildActivity(OGAutomationActivity.class).setup().get();
		// Binding row 2 into row 0's view must hide the disclosure layout that row 0 had.
		assertEquals(View.GONE, row("Home", 2, row("Home", 0)).findViewById(R.id.disclosure_item_layout).getVisibility());

		screen.findViewById(R.id.automation_controls).performClick();
		await(() -> row("Home", 8) != null);
		// Each row below is bound into another row's view. Its leftover switch layout must be
		// hidden, a click on a reused switch layout must start nothing, and the opener button must
		// have no click listener, so performClick returns false.
		assertEquals(View.GONE, row("Home", 3, row("Home", 2)).findViewById(R.id.switchLayout).getVisibility());
		row("Home", 7, row("Home", 2)).findViewById(R.id.switchLayout).performClick();
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertFalse(row("Home", 8, row("Home", 6)).findViewById(R.id.openerBtn).performClick());
	}

	@Test
	public void recycledLocatorRowOfAnUnknownSensorOpensNothing() throws Exception {
		screen.findViewById(R.id.automation_locators).performClick();
		await(() -> row("Cabin", 0) != null);
		ServiceMessage interval = new ServiceMessage();
		interval.setCommand("LRG_INTERVAL");
		interval.addParam("OPU_UID", "1102");
		interval.addParam("SENSOR_UID", "3199");
		// The cloud pushes LRG_INTERVAL for sensor 3199, which no other step here sets up, and a
		// second locator row appears.
		CloudService.current().reply(interval);
		await(() -> row("Cabin", 1) != null);
		// Binding that row into the first row's view and clicking it must start nothing.
		row("Cabin", 1, row("Cabin", 0)).performClick();
		assertNull(shadowOf(screen).getNextStartedActivity());
	}
}
