/*
 * Shows the version from AppConfig and a checkbox tied to AppConfig.skipAutoSignIn.
 * SkipSignInListener writes that static flag on every change. Closing the screen goes through the
 * finish override, which may reopen the login.
 */
package com.ralvovo.dragon;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralvovo.devicemanager.AppConfig;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.HomeClickListener;
import com.ralvovo.sharpdragon.R;

/**
 * Configuration, offered while the config is unlocked: the version and the switch that opens the
 * home screen without signing in (AppConfig.skipAutoSignIn). Opened from the login screen
 * ("FromLogin"), which closed itself, it reopens the login when it closes.
 */
public class OGConfigurationActivity extends BaseActivity {

	private boolean fromLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.configuration);
		// Defaults to false, so when opened from anywhere else the screen simply closes.
		fromLogin = getIntent().getBooleanExtra("FromLogin", false);

		ActionBar actionBar = (ActionBar) findViewById(R.id.action_bar);
		actionBar.setTitle(getString(R.string.layout_configuration));
		actionBar.setHomeListener(new HomeClickListener(this));

		((TextView) findViewById(R.id.config_version)).setText(getString(R.string.version) + " " + AppConfig.getInstance().getVersionName());
		CheckBox skip = (CheckBox) findViewById(R.id.config_skip_sign_in);
		// The checkbox starts from the current flag, so reopening the screen shows the earlier
		// choice. It is set before the listener is attached, so this initial value is not written
		// back.
		skip.setChecked(AppConfig.skipAutoSignIn);
		skip.setOnCheckedChangeListener(new SkipSignInListener());
	}

	@Override
	public void finish() {
		// Overriding finish, rather than onDestroy, starts the login only when the screen itself
		// is closed, not when the system destroys it.
		if (fromLogin) {
			startActivity(new Intent(this, OGLoginActivity.class));
		}
		super.finish();
	}
}
