/*
 * Checks the arm screen and its detail screen against the ARM value the cloud stores for a unit.
 * The index of each button in MODES is the ARM value it should send, so clicking MODES[i] must
 * make arm() return i and leave only that button selected. A page is rebuilt after each change, so
 * the loop keeps the old page view and waits for a new one before it reads the selection.
 */
package com.ralvovo.dragon.arm;

import static com.ralvovo.devicemanager.MediaTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ralvovo.cloud.CloudService;
import com.ralvovo.devicemanager.EventPager;
import com.ralvovo.devicemanager.MediaTestSupport;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.sharpdragon.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ArmTest {
	/**
	 * A button's position in this array is the ARM value the asserts expect it to produce.
	 */
	static final int[] MODES = { R.id.armFirstMode, R.id.armSecondMode, R.id.armThirdMode };

	@Before
	public void signIn() throws Exception {
		MediaTestSupport.signIn();
	}

	static String arm() {
		// optString returns an empty string when ARM is absent, so the equals checks in the awaits
		// never throw.
		return CloudService.state().opu("1101").optString("ARM");
	}

	@Test
	public void eachModeReachesCloudAndPageShowsIt() throws Exception {
		// Opens on unit 1102 with the CDASuccess flag set; a dialog is then showing right after
		// setup, as the next assert checks.
		Intent intent = new Intent(OGApplication.getInstance(), OGArmActivity.class).putExtra("OPU_UID", "1102")
				.putExtra("com.ralvovo.dragon.arm.OGArmActivity.CDASuccess", true);
		OGArmActivity screen = Robolectric.buildActivity(OGArmActivity.class, intent).setup().get();
		assertEquals("Cabin", screen.actionBar.getTitle());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ViewPager pager = (ViewPager) screen.findViewById(R.id.armPager);
		// The action bar title follows the current page: page 0 shows Home, while the screen
		// opened on 1102 showed Cabin.
		pager.setCurrentItem(0);
		assertEquals("Home", screen.actionBar.getTitle());
		// Modes go 2, 1, 0, so each click sets a value different from the one set before it.
		for (int mode : new int[] { 2, 1, 0 }) {
			View old = pager.getChildAt(0);
			old.findViewById(MODES[mode]).performClick();
			await(() -> arm().equals("" + mode) && pager.getChildAt(0) != old
					&& pager.getChildAt(0).findViewById(MODES[mode]).isSelected());
			for (int i = 0; i < 3; i++)
				assertEquals(i == mode, pager.getChildAt(0).findViewById(MODES[i]).isSelected());
		}
	}

	@Test
	public void detailShowsScheduleAndSetsStayMode() throws Exception {
		OGArmActivity screen = Robolectric.buildActivity(OGArmActivity.class).setup().get();
		// The detail screens read unit 1102's setting, so the test waits for it before opening
		// them.
		await(() -> EventPager.getInstance().getOpuSetting("1102") != null);
		String[] schedule = { "Enabled", "Disabled" };
		OGArmDetailActivity detail = null;
		// Page 1 is visited first, so the detail screen left in detail belongs to page 0. schedule
		// is indexed by page, and the subscribe view is hidden only on page 0.
		for (int page = 1; page >= 0; page--) {
			((ViewPager) screen.findViewById(R.id.armPager)).setCurrentItem(page);
			screen.actionBar.getAction(0).getView().performClick();
			detail = Robolectric.buildActivity(OGArmDetailActivity.class, shadowOf(screen).getNextStartedActivity())
					.setup().get();
			assertEquals(schedule[page], ((TextView) detail.findViewById(R.id.scheduleText)).getText().toString());
			assertEquals(page == 0 ? View.GONE : View.VISIBLE, detail.findViewById(R.id.subscribeView).getVisibility());
		}
		// Stay mode must store ARM "2" and close the detail screen.
		detail.findViewById(R.id.staymodeView).performClick();
		await(() -> arm().equals("2"));
		assertEquals("2", arm());
		assertTrue(detail.isFinishing());
	}
}
