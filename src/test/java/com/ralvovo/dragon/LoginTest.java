package com.ralvovo.dragon;

import static com.ralvovo.devicemanager.MediaTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.ralvovo.sharpdragon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	static final String USER = "5550100";
	static final String PWD = "secret1";

	OGLoginActivity login;

	static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
	}

	void signIn(String user, String pwd) {
		login = Robolectric.buildActivity(OGLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.unameEdit)).setText(user);
		((EditText) login.findViewById(R.id.pwdEdit)).setText(pwd);
		login.findViewById(R.id.loginBtn).performClick();
	}

	@Test
	public void signInOpensHomeAndNextStartSignsInBySelf() throws Exception {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(OGApplication.getInstance());
		prefs.edit().putBoolean("signout", true).commit();
		signIn(USER, PWD);
		await(() -> login.isFinishing() && USER.equals(prefs.getString("uname", null)));
		assertEquals(OGFamilyAppActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals(USER, prefs.getString("uname", null));
		assertFalse(prefs.getBoolean("signout", true));

		OGLoginActivity again = Robolectric.buildActivity(OGLoginActivity.class).setup().get();
		Intent home = shadowOf(again).getNextStartedActivity();
		assertEquals(OGFamilyAppActivity.class.getName(), home.getComponent().getClassName());
		AppState state = OGApplication.getInstance().getAppState();
		assertFalse(state.connected);
		Robolectric.buildActivity(OGFamilyAppActivity.class, home).setup();
		await(() -> state.connected);
		assertTrue(state.connected);
		assertNotNull(state.userUid);
	}

	@Test
	public void badInputShowsMessageAndStays() throws Exception {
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
		assertEquals("wrong password", dialogMessage());
		assertFalse(login.isFinishing());
		assertFalse(((ToggleButton) login.findViewById(R.id.loginBtn)).isChecked());
	}

	@Test
	public void forgotPasswordOpensWebPage() {
		String page = "http://127.0.0.1/reset-password";
		PreferenceManager.getDefaultSharedPreferences(OGApplication.getInstance()).edit().putString("forgot_pwd_url", page).commit();
		login = Robolectric.buildActivity(OGLoginActivity.class).setup().get();
		login.findViewById(R.id.forgotPwdText).performClick();
		Intent web = shadowOf(login).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(page, web.getStringExtra("url"));
		assertTrue(login.isFinishing());
	}
}
