/*
 * Each test pushes one ServiceMessage through CloudService's current connection after a home
 * screen has signed in, then waits for the dialog or state change it causes. The dialog text is
 * read through LoginTest.dialogMessage. setUp resets the shared state, builds the home screen
 * signed out, and signs in with LoginTest's account before any push.
 */
package com.ralvovo.dragon;

import static com.ralvovo.devicemanager.MediaTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralvovo.cloud.CloudService;
import com.ralvovo.devicemanager.MediaTestSupport;
import com.ralvovo.protocol.stack.service.command.data.message.ServiceMessage;
import com.ralvovo.sharpdragon.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Notices pushed by the cloud appear as dialogs over the current (home) screen. */
@RunWith(RobolectricTestRunner.class)
public class NotifierTest {
	/**
	 * Built before the sign-in and passed as the first argument of AppState.signIn.
	 */
	OGFamilyAppActivity home;

	@Before
	public void signIn() throws Exception {
		MediaTestSupport.reset();
		home = Robolectric.buildActivity(OGFamilyAppActivity.class).setup().get();
		AppState state = OGApplication.getInstance().getAppState();
		state.signIn(home, false, LoginTest.USER, LoginTest.PWD);
		// push needs CloudService.current, so each test waits here until the app is connected.
		await(() -> state.connected);
	}

	static void push(String command, String... keyValues) {
		ServiceMessage msg = new ServiceMessage();
		msg.setCommand(command);
		// Arguments are read as key, value pairs; an odd count makes keyValues[i + 1] run past the
		// end and throw ArrayIndexOutOfBoundsException.
		for (int i = 0; i < keyValues.length; i += 2)
			msg.addParam(keyValues[i], keyValues[i + 1]);
		CloudService.current().reply(msg);
	}

	@Test
	public void armOnShowsArmedDialog() throws Exception {
		// ARM_ON with an empty BY; the expected text is system_is_arm formatted with the OPU_NAME
		// value.
		push("ARM_ON", "OPU_UID", "u1", "MODE", "1", "BY", "", "OPU_NAME", "Keypad");
		await(() -> LoginTest.dialogMessage() != null);
		assertEquals(home.getString(R.string.system_is_arm, "Keypad"), LoginTest.dialogMessage());
	}

	@Test
	public void invitationShowsAcceptDialog() throws Exception {
		push("ADD_USER_NOTICE", "OPU_UID", "u1", "OPU_NAME", "Home", "OWNER_FIRST_NAME", "Ann",
				"OWNER_LAST_NAME", "Lee", "FIRST_NAME", "Bob", "LAST_NAME", "Ray");
		await(() -> LoginTest.dialogMessage() != null);
		// Only checks that the invited user's first name appears somewhere in the dialog text.
		assertTrue(LoginTest.dialogMessage().contains("Bob"));
	}

	@Test
	public void upgradeReportIsFollowedByWhatIsStillUpgradable() throws Exception {
		// UPGRADE is removed from device 1101's entry first; after the report, the dialog must
		// read upgrade_available, a newline, then the single remaining upgradable item.
		CloudService.state().opu("1101").remove("UPGRADE");
		push("IPD_UPGRADE_REPORT", "SUCCESS", "1", "FAILURE", "0", "OFFLINE", "0", "OPU_NAME", "Home", "UPGRADE_ITEM", "Home 2.4.1");
		String still = home.getString(R.string.upgrade_available) + "\nHome: Front door 1.8.0";
		await(() -> still.equals(LoginTest.dialogMessage()));
		assertEquals(still, LoginTest.dialogMessage());
	}

	@Test
	public void intervalReportStopsItsSensorsTimer() throws Exception {
		ObserverNotifier notifier = ObserverNotifier.getInstance();
		// Starts the interval timer for sensor 3103; the LRG_INTERVAL report for that sensor must
		// then set intervalId to null.
		notifier.setIntervalTimer(true, "3103");
		push("LRG_INTERVAL", "OPU_UID", "1101", "SENSOR_UID", "3103", "INTERVAL", "300");
		await(() -> notifier.intervalId == null);
		assertNull(notifier.intervalId);
	}
}
