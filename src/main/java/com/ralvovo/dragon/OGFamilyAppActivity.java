/*
 * Builds one GridTile per TILE_SCREENS entry, and observes DeviceManager and EventPager only while
 * resumed. Any notification from them redraws the arm tile on the UI thread. Tiles are identified
 * by index, so the tile at position i opens TILE_SCREENS[i]. onCreate may also start a sign-in
 * with the saved credentials and show the release intro once per version.
 */
package com.ralvovo.dragon;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.GridView;

import com.ralvovo.devicemanager.AppConfig;
import com.ralvovo.devicemanager.DeviceManager;
import com.ralvovo.devicemanager.EventPager;
import com.ralvovo.devicemodel.DeviceInfo;
import com.ralvovo.devicemodel.GridTile;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.ui.WaterfallGridAdapter;
import com.ralvovo.sharpdragon.R;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Home screen: a grid of tiles, each opening one screen; tile 3 shows the arm mode of the first
 * unit. Opened by the login (signInAllowed false asks it to sign in with the saved credentials).
 */
public class OGFamilyAppActivity extends BaseActivity implements Observer {

	/** Screen opened by each tile, by position. */
	static final String[] TILE_SCREENS = {
			"com.ralvovo.dragon.device.OGDeviceListActivity",
			"com.ralvovo.dragon.event.OGEventActivity",
			"com.ralvovo.dragon.automation.OGAutomationActivity",
			"com.ralvovo.dragon.arm.OGArmActivity",
			"com.ralvovo.dragon.historylog.OGHistoryLogActivity",
			"com.ralvovo.dragon.account.OGAuthorizedUsersActivity",
			"com.ralvovo.dragon.account.OGMyProfileActivity",
			"com.ralvovo.dragon.event.OGStorageSearchActivity",
			"com.ralvovo.dragon.OGNetworkTestActivity",
	};

	/**
	 * Created in onCreate, before onResume first calls refreshTiles, which depends on it.
	 */
	WaterfallGridAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);

		ActionBar actionBar = (ActionBar) findViewById(R.id.action_bar);
		actionBar.setTitle(getString(R.string.app_title));
		actionBar.setHomeEnabled(false);

		adapter = new WaterfallGridAdapter(this, R.layout.home_waterfall_grid_item);
		adapter.setColumnWidth(getResources().getDisplayMetrics().widthPixels);
		// The tile count follows TILE_SCREENS, so adding a screen there adds a tile.
		for (int i = 0; i < TILE_SCREENS.length; i++)
			adapter.add(new GridTile(i));
		adapter.setTileClickListener(new HomeTileClickListener(this));
		((GridView) findViewById(R.id.home_grid)).setAdapter(adapter);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The flag is set to true before signIn, so a recreated activity does not sign in a second
		// time. Missing uname or pwd values are read as empty strings.
		if (!AppConfig.signInAllowed) {
			AppConfig.signInAllowed = true;
			OGApplication.getInstance().getAppState().signIn(this, true, prefs.getString("uname", ""), prefs.getString("pwd", ""));
		}

		// What's new: once per version.
		String version = String.valueOf(AppConfig.getInstance().getVersionName());
		// A missing stored version never equals the current one, so the intro also shows on first
		// run. The version is saved before the intro starts, so it is not shown twice.
		if (!version.equals(prefs.getString("intro_version", null))) {
			prefs.edit().putString("intro_version", version).commit();
			startActivity(new Intent(this, OGNewReleaseIntro.class));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Observers are added here and removed in onPause. The refreshTiles call here catches
		// changes missed while the screen was paused.
		DeviceManager.getInstance().addObserver(this);
		EventPager.getInstance().addObserver(this);
		refreshTiles();
	}

	@Override
	protected void onPause() {
		super.onPause();
		DeviceManager.getInstance().deleteObserver(this);
		EventPager.getInstance().deleteObserver(this);
	}

	@Override
	public void update(Observable observable, Object data) {
		// update can arrive on whichever thread notified, so the redraw is posted to the UI
		// thread.
		runOnUiThread(new HomeRefreshRunnable(this));
	}

	/**
	 * Arm tile: -1 no unit, 0 first unit offline, else its arm mode ("1" armed = 1, "2" stay = 3,
	 * other = disarmed 2); dimmed while there is no session.
	 */
	void refreshTiles() {
		int mode = -1;
		// Only the first unit of the copied list is looked at; a null or empty list leaves mode at
		// -1.
		ArrayList devices = DeviceManager.getInstance().copyDevices();
		if (devices != null && !devices.isEmpty()) {
			DeviceInfo opu = (DeviceInfo) devices.get(0);
			String arm = opu.getArm();
			// Example: a normal first unit with arm "2" gives mode 3; the same unit when not
			// normal gives 0, whatever its arm value.
			mode = !opu.isNormal() ? 0 : "1".equals(arm) ? 1 : "2".equals(arm) ? 3 : 2;
		}
		adapter.setArmState(!OGApplication.getInstance().getAppState().connected, mode);
		adapter.notifyDataSetChanged();
	}

	void openTile(int position) {
		// position must be 0 to 8 (TILE_SCREENS has nine entries); a larger value throws
		// ArrayIndexOutOfBoundsException.
		String screen = TILE_SCREENS[position];
		if (screen != null)
			startActivity(new Intent().setClassName(this, screen));
	}
}
