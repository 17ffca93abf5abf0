/*
 * Opens the device list after a reset and sign-in and waits until the adapter holds two units. It
 * then checks the first page's camera and sensor counts and the intents that its rows and unit
 * name start. The action bar's first item opens a popup menu, and the menu's second entry starts
 * the activation guide for a result. The helpers build screens from string extras given as key and
 * value pairs, and replay the last started intent.
 */
package com.ralvovo.dragon.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvovo.cloud.CloudService;
import com.ralvovo.devicemanager.MediaTestSupport;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.sharpdragon.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {

	static void await(BooleanSupplier done) throws InterruptedException {
		assertTrue(MediaTestSupport.await(done));
	}

	/** Signed out, with a fresh cloud state; returns its OPU 1101 for the caller to change. */
	static JSONObject reset() {
		MediaTestSupport.reset();
		return CloudService.state().opu("1101");
	}

	/** Signs in and waits for the device tree. */
	static void signIn() throws Exception {
		MediaTestSupport.login();
	}

	static <T extends Activity> ActivityController<T> open(Class<T> screen, String... extras) {
		Intent intent = new Intent(OGApplication.getInstance(), screen);
		// Extras are read in pairs; an odd count throws on the last key.
		for (int i = 0; i < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		return Robolectric.buildActivity(screen, intent).setup();
	}

	/** The screen the activity started last, opened. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void listShowsCloudDevicesAndRowOpensSettings() throws Exception {
		reset();
		signIn();
		OGDeviceListActivity list = open(OGDeviceListActivity.class).get();
		// The adapter fills asynchronously after sign-in, one entry per unit.
		await(() -> list.adapter.getCount() == 2);
		TextView opu = (TextView) list.devicePager.getChildAt(0).findViewById(R.id.opuNameText);
		assertEquals("Home", opu.getText().toString());
		ListView cams = (ListView) list.devicePager.getChildAt(0).findViewById(R.id.ipcamListView);
		ListView sensors = (ListView) list.devicePager.getChildAt(0).findViewById(R.id.sensorListView);
		assertEquals(1, cams.getAdapter().getCount());
		assertEquals(6, sensors.getAdapter().getCount());
		// With a null view, performItemClick still calls the list's item listener for position 0,
		// the first camera.
		cams.performItemClick(null, 0, 0);
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(OGDeviceModifyIpcamActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2101", next.getStringExtra("duid"));
		opu.performClick();
		assertEquals("1", shadowOf(list).getNextStartedActivity().getStringExtra("tid"));

		((ActionBar) list.findViewById(R.id.action_bar)).getItem(0).getView().performClick();
		// The action bar item shows a PopupWindow, which is read back as the latest one through
		// the application's shadow.
		ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(3, menu.getChildCount());
		menu.getChildAt(1).performClick();
		// The guide is started for a result, so it is read with getNextStartedActivityForResult;
		// GUIDE_TYPE 5 is the camera guide that GuideTest steps through.
		Intent guide = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(5, guide.getIntExtra("GUIDE_TYPE", 0));
		assertEquals("1101", guide.getStringExtra("OPU_ID"));
	}
}
