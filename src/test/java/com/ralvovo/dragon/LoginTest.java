/*
 * Drives OGLoginActivity, OGFamilyAppActivity and related screens under Robolectric against
 * CloudService, checking the sign-in path end to end. It covers input checks, server refusals,
 * saved credentials and the signout flag in the default SharedPreferences, automatic sign-in on
 * the next start, kick-out, push registration and the home grid. signIn builds a fresh login
 * screen, fills in the user and password and clicks a button. started and reopenedLoginMessage
 * pick out the screens the application started, and dialogMessage reads the newest alert on
 * screen. Asynchronous results are awaited with MediaTestSupport.await.
 */
package com.ralvovo.dragon;

import static com.ralvovo.devicemanager.MediaTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralvovo.cloud.CloudService;
import com.ralvovo.devicemanager.AppConfig;
import com.ralvovo.devicemanager.DeviceManager;
import com.ralvovo.devicemanager.GcmPrefs;
import com.ralvovo.devicemanager.MediaTestSupport;
import com.ralvovo.protocol.stack.service.command.data.message.ServiceMessage;
import com.ralvovo.sharpdragon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * An account that CloudService accepts; NotifierTest signs in with these same values.
	 */
	static final String USER = "5550100";
	static final String PWD = "secret1";

	OGLoginActivity login;

	/**
	 * Text of the latest alert dialog, or null when none was shown or it has been dismissed, so
	 * waiting for non-null waits for a dialog that is on screen.
	 */
	static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
	}

	void signIn(String user, String pwd) {
		signIn(user, pwd, R.id.loginBtn);
	}

	void signIn(String user, String pwd, int button) {
		// setup takes the activity through create, start and resume, so its views exist before
		// they are filled in; login always refers to the newest screen.
		login = Robolectric.buildActivity(OGLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.unameEdit)).setText(user);
		((EditText) login.findViewById(R.id.pwdEdit)).setText(pwd);
		// button is a view id: loginBtn for a normal sign-in and public_access_btn for public
		// access.
		login.findViewById(button).performClick();
	}

	/** The next screen of class screen that the app started, skipping others; null when none. */
	static Intent started(Class<?> screen) {
		// Takes started intents off the application's queue until one for screen appears; the
		// intents skipped along the way are gone from the queue afterwards.
		for (Intent next; (next = shadowOf(OGApplication.getInstance()).getNextStartedActivity()) != null;)
			if (next.getComponent().getClassName().equals(screen.getName()))
				return next;
		return null;
	}

	/** The message of the login screen that the app reopened. */
	static String reopenedLoginMessage() throws Exception {
		Intent[] reopened = new Intent[1];
		// The left check keeps started from being called again once an intent has been found,
		// since each call drains the queue.
		await(() -> reopened[0] != null || (reopened[0] = started(OGLoginActivity.class)) != null);
		// The login screen is built from the reopened intent, and dialogMessage then reads the
		// alert it shows.
		Robolectric.buildActivity(OGLoginActivity.class, reopened[0]).setup();
		return dialogMessage();
	}

	@Test
	public void signInOpensHomeAndNextStartSignsInBySelf() throws Exception {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(OGApplication.getInstance());
		// signout is set to true before signing in, so the test can see a successful sign-in set
		// it back to false.
		prefs.edit().putBoolean("signout", true).commit();
		signIn(USER, PWD);
		// Both the finished screen and the saved user name are required, because they are set at
		// different moments.
		await(() -> login.isFinishing() && USER.equals(prefs.getString("uname", null)));
		assertEquals(OGFamilyAppActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals(USER, prefs.getString("uname", null));
		assertFalse(prefs.getBoolean("signout", true));

		// A new login screen, with uname saved and signout false, goes on to the home screen
		// without any click.
		OGLoginActivity again = Robolectric.buildActivity(OGLoginActivity.class).setup().get();
		Intent home = shadowOf(again).getNextStartedActivity();
		assertEquals(OGFamilyAppActivity.class.getName(), home.getComponent().getClassName());
		AppState state = OGApplication.getInstance().getAppState();
		// Still disconnected at this point; the connection comes only once the home screen is set
		// up from the started intent.
		assertFalse(state.connected);
		Robolectric.buildActivity(OGFamilyAppActivity.class, home).setup();
		await(() -> state.connected);
		assertTrue(state.connected);
		assertNotNull(state.userUid);
	}

	@Test
	public void badInputShowsMessageAndStays() throws Exception {
		// An empty password gives please_enter_unamepwd and a user containing letters gives
		// phonenumber_invalid_symbol; the second screen stays open and is not signing in.
		signIn(USER, "");
		assertEquals(login.getString(R.string.please_enter_unamepwd), dialogMessage());
		signIn("abc", PWD);
		assertEquals(login.getString(R.string.phonenumber_invalid_symbol), dialogMessage());
		assertFalse(login.isFinishing());
		assertFalse(login.signingIn);
	}

	@Test
	public void wrongPasswordShowsFailure() throws Exception {
		signIn(USER, PWD + "x");
		await(() -> dialogMessage() != null);
		// The dialog shows the text wrong password, the screen stays open and the login toggle is
		// unchecked, so the user can try again.
		assertEquals("wrong password", dialogMessage());
		assertFalse(login.isFinishing());
		assertFalse(((ToggleButton) login.findViewById(R.id.loginBtn)).isChecked());
	}

	@Test
	public void forgotPasswordOpensWebPage() {
		String page = "http://127.0.0.1/reset-password";
		// Stored under forgot_pwd_url before the screen is built; clicking forgotPwdText opens
		// WebViewActivity with this value as the url extra and finishes the login screen.
		PreferenceManager.getDefaultSharedPreferences(OGApplication.getInstance()).edit().putString("forgot_pwd_url", page).commit();
		login = Robolectric.buildActivity(OGLoginActivity.class).setup().get();
		login.findViewById(R.id.forgotPwdText).performClick();
		Intent web = shadowOf(login).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(page, web.getStringExtra("url"));
		assertTrue(login.isFinishing());
	}

	@Test
	public void debugBuildShowsVersionConfigurationAndNetworkLog() throws Exception {
		login = Robolectric.buildActivity(OGLoginActivity.class).setup().get();
		assertEquals("1.0", ((TextView) login.findViewById(R.id.version_view)).getText().toString());
		login.findViewById(R.id.configuration_menu_item).performClick();
		// The configuration screen is built from the intent the login screen started; ticking
		// config_skip_sign_in and finishing it starts a new login screen.
		OGConfigurationActivity config = Robolectric.buildActivity(OGConfigurationActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		((CheckBox) config.findViewById(R.id.config_skip_sign_in)).performClick();
		config.finish();
		OGLoginActivity again = Robolectric.buildActivity(OGLoginActivity.class, shadowOf(config).getNextStartedActivity()).setup().get();
		// The static flag is set back to false only after the new login screen has run its
		// start-up.
		AppConfig.skipAutoSignIn = false;
		assertEquals(OGFamilyAppActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

		login = Robolectric.buildActivity(OGLoginActivity.class).setup().get();
		login.findViewById(R.id.oplinkText).performClick();
		// oplinkText opens OGNetworkLogActivity, whose editText must show IPDLIST after a full
		// sign-in.
		OGNetworkLogActivity log = Robolectric.buildActivity(OGNetworkLogActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		TextView text = (TextView) log.findViewById(R.id.editText);
		String before = text.getText().toString();
		MediaTestSupport.signIn();
		// The wait ends at the first change from the text captured before the sign-in.
		await(() -> !text.getText().toString().equals(before));
		assertTrue(text.getText().toString().contains("IPDLIST"));
	}

	@Test
	public void publicAccessOpensHomeOnPublicCamerasOnly() throws Exception {
		MediaTestSupport.reset();
		// Public access with an empty password, started from a signed-out state after reset.
		signIn("reedhome", "", R.id.public_access_btn);
		DeviceManager dm = DeviceManager.getInstance();
		await(() -> login.isFinishing() && dm.findIpcam("2103") != null);
		assertEquals(OGFamilyAppActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// The tree holds a single device with camera 2103 and without 2101, and device 1102 has no
		// sensors.
		assertEquals(1, dm.copyDevices().size());
		assertNull(dm.findIpcam("2101"));
		assertEquals(0, dm.findDevice("1102").getSensors().size());
	}

	@Test
	public void signInElsewhereKicksOutToLogin() throws Exception {
		MediaTestSupport.reset();
		signIn(USER, PWD);
		AppState state = OGApplication.getInstance().getAppState();
		await(() -> state.connected);
		// the same account signs in on another phone
		CloudService.connect(USER, PWD, "1.0", new CloudService.Receiver() {
			public void onMessage(ServiceMessage msg) {
			}

			public void onClosed() {
			}
		});
		// The app reopens the login screen with loginerr_kickout, drops its connection and stores
		// signout as true.
		assertEquals(login.getString(R.string.loginerr_kickout), reopenedLoginMessage());
		assertFalse(state.connected);
		assertTrue(PreferenceManager.getDefaultSharedPreferences(login).getBoolean("signout", false));
	}

	@Test
	public void backgroundSignInRefusalsReopenLogin() throws Exception {
		MediaTestSupport.reset();
		Context app = OGApplication.getInstance();
		// Saved credentials make the login screen start the home screen, which then signs in in
		// the background.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("uname", USER).putString("pwd", PWD).commit();
		// The installed version now reads 0.9, and the expected refusal is version_not_supported.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
		Robolectric.buildActivity(OGLoginActivity.class).setup();
		Robolectric.buildActivity(OGFamilyAppActivity.class, started(OGFamilyAppActivity.class)).setup();
		assertEquals(app.getString(R.string.version_not_supported), reopenedLoginMessage());

		// With no active network, the second background sign-in is expected to end with
		// cannot_sign_in.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Robolectric.buildActivity(OGLoginActivity.class).setup();
		Robolectric.buildActivity(OGFamilyAppActivity.class, started(OGFamilyAppActivity.class)).setup();
		assertEquals(app.getString(R.string.cannot_sign_in), reopenedLoginMessage());
	}

	@Test
	public void pushRegistrationIdIsSavedAndNotAskedAgain() {
		login = Robolectric.buildActivity(OGLoginActivity.class).setup().get();
		// The first login screen asks the push service for a registration with a REGISTER service
		// intent.
		assertEquals("com.google.android.c2dm.intent.REGISTER", shadowOf(login).getNextStartedService().getAction());
		// the push service answers
		login.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-1"));
		// Runs the main looper so the broadcast is handled before the saved id is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("reg-1", GcmPrefs.getInstance().getC2dmId(login));
		// Once an id has been stored, a new login screen starts no service.
		login = Robolectric.buildActivity(OGLoginActivity.class).setup().get();
		assertNull(shadowOf(login).getNextStartedService());
	}

	@Test
	public void homeTileRecycledFromDimmedAutomationTileIsEnabled() {
		MediaTestSupport.reset();
		// Built signed out after reset; the adapter's view at position 2 is disabled.
		GridView grid = (GridView) Robolectric.buildActivity(OGFamilyAppActivity.class).setup().get().findViewById(R.id.home_grid);
		View dimmed = grid.getAdapter().getView(2, null, grid);
		assertFalse(dimmed.findViewById(R.id.grid_item_layout).isEnabled());
		// Position 4 is given the disabled view as convertView, and its layout must come back
		// enabled, so the adapter must set the state each time instead of keeping the recycled
		// one.
		assertTrue(grid.getAdapter().getView(4, dimmed, grid).findViewById(R.id.grid_item_layout).isEnabled());
	}
}
