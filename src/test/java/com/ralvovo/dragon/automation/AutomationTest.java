package com.ralvovo.dragon.automation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.ralvovo.sharpdragon.R;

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
		assertTrue(MediaTestSupport.await(done));
	}

	static String cloud(String sensorUid) {
		return CloudService.state().sensor("SENSOR_UID", sensorUid).optString("CTRLVALUE");
	}

	/** A freshly bound row of the list on the page of the unit named opu. */
	View row(String opu, int position) {
		for (int i = 0; i < screen.pager.getChildCount(); i++) {
			View page = screen.pager.getChildAt(i);
			if (opu.equals(((TextView) page.findViewById(R.id.opuTitle)).getText().toString())) {
				ListView list = (ListView) page.findViewById(R.id.controlsListView);
				ListAdapter rows = list.getAdapter();
				return rows == null || rows.getCount() <= position ? null : rows.getView(position, null, list);
			}
		}
		return null;
	}

	<T extends Activity> TextView next(Class<T> type, String opu, String sensor) {
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		assertEquals(opu, intent.getStringExtra("OPU_UID"));
		assertEquals(sensor, intent.getStringExtra("SENSOR_UID"));
		T a = Robolectric.buildActivity(type, intent).setup().get();
		return (TextView) a.findViewById(R.id.detailText);
	}

	@Before
	public void signIn() throws Exception {
		MediaTestSupport.signIn();
		await(() -> "40".equals(DeviceManager.getInstance().findSensor("3105").getState()));
		screen = Robolectric.buildActivity(OGAutomationActivity.class).setup().get();
	}

	@Test
	public void switchAndDimmerReachCloudAndShow() throws Exception {
		screen.findViewById(R.id.automation_controls).performClick();
		await(() -> row("Home", 2) != null);
		ToggleButton toggle = (ToggleButton) row("Home", 2).findViewById(R.id.switchBtn);
		assertFalse(toggle.isChecked());
		toggle.performClick();
		await(() -> cloud("3103").equals("1") && ((ToggleButton) row("Home", 2).findViewById(R.id.switchBtn)).isChecked());

		SeekBar dimmer = (SeekBar) row("Cabin", 0).findViewById(R.id.dimmerSeekBar);
		assertEquals(40, dimmer.getProgress());
		dimmer.setProgress(70);
		shadowOf(dimmer).getOnSeekBarChangeListener().onStopTrackingTouch(dimmer);
		await(() -> cloud("3105").equals("70"));
	}

	@Test
	public void sensorRowsOpenTheirScreensAndLocatorRowOpensPosition() throws Exception {
		row("Home", 0).findViewById(R.id.disclosure_item_layout).performClick();
		assertEquals("Front door motion\n", next(OGTrioSensorSettingsActivity.class, "1101", "3101").getText().toString());
		await(() -> ((TextView) row("Home", 5).findViewById(R.id.sensor_value)).getText().toString().startsWith("72"));
		row("Home", 5).findViewById(R.id.disclosure_item_layout).performClick();
		TextView thermostat = next(OGNetXThermostatSettingsActivity.class, "1101", "3109");
		await(() -> thermostat.getText().toString().equals("Thermostat\n72"));

		screen.findViewById(R.id.automation_locators).performClick();
		await(() -> row("Cabin", 0) != null);
		row("Cabin", 0).performClick();
		TextView map = next(OGGoogleMapActivity.class, "1102", "3106");
		await(() -> map.getText().toString().equals("Car tracker\n39.7392,-104.9903"));
	}
}
