/*
 * Builds three pager adapters from one snapshot of DeviceManager's devices, and swaps which one
 * the ViewPager shows when a button is tapped. The screen observes DeviceManager and ListStore
 * from onCreate to onDestroy. Each change posts a RefreshUiRunnable to the UI thread, and
 * refreshUi gives all three adapters a new snapshot. The locator adapter works on unit uids rather
 * than device objects, built by opuUids.
 */
package com.ralvovo.dragon.automation;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ralvovo.devicemanager.DeviceManager;
import com.ralvovo.devicemanager.ListStore;
import com.ralvovo.devicemanager.SensorRegistry;
import com.ralvovo.devicemodel.DeviceCapability;
import com.ralvovo.devicemodel.DeviceInfo;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.ui.AutomationPagerAdapter;
import com.ralvovo.dragon.ui.AutomationPagerAdapter2;
import com.ralvovo.dragon.ui.AutomationPagerAdapter3;
import com.ralvovo.sharpdragon.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

/**
 * Automation screen (home tile 2): one page per unit of its sensors, controls or locators, chosen with three buttons.
 */
public class OGAutomationActivity extends BaseActivity implements Observer, View.OnClickListener {
	ViewPager pager;
	AutomationPagerAdapter sensorAdapter;
	AutomationPagerAdapter3 controlAdapter;
	AutomationPagerAdapter2 locatorAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.automation);
		pager = (ViewPager) findViewById(R.id.automationPager);
		ArrayList devices = DeviceManager.getInstance().copyDevices();
		sensorAdapter = new AutomationPagerAdapter(this, devices);
		controlAdapter = new AutomationPagerAdapter3(this, devices);
		locatorAdapter = new AutomationPagerAdapter2(this, opuUids(devices));
		// Sensors are the page set shown first.
		pager.setAdapter(sensorAdapter);
		findViewById(R.id.automation_sensors).setOnClickListener(this);
		findViewById(R.id.automation_controls).setOnClickListener(this);
		findViewById(R.id.automation_locators).setOnClickListener(this);
		DeviceManager.getInstance().addObserver(this);
		ListStore.getInstance().addObserver(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DeviceManager.getInstance().deleteObserver(this);
		ListStore.getInstance().deleteObserver(this);
	}

	@Override
	public void update(Observable observable, Object data) {
		// Observer callbacks can arrive off the UI thread, and the adapters must only change on
		// it, so the refresh is posted there.
		runOnUiThread(new RefreshUiRunnable(this));
	}

	@Override
	public void refreshUi() {
		ArrayList devices = DeviceManager.getInstance().copyDevices();
		sensorAdapter.setItems(devices);
		controlAdapter.setPages(devices);
		locatorAdapter.updateItems(opuUids(devices));
		// Only the adapter currently on the pager is notified; the others are read afresh when
		// setAdapter puts them back.
		pager.getAdapter().notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.automation_locators) {
			ArrayList devices = DeviceManager.getInstance().copyDevices();
			// Each tap on the locators button first registers every locator-capable sensor with
			// SensorRegistry under its unit's uid, so a repeated tap registers them all again.
			for (int i = 0; devices != null && i < devices.size(); i++)
				for (Object sensor : ((DeviceInfo) devices.get(i)).getSensors())
					if (((DeviceCapability) sensor).isLocatorCapable())
						SensorRegistry.getInstance().register(((DeviceInfo) devices.get(i)).getUid(), ((DeviceCapability) sensor).getUid());
			pager.setAdapter(locatorAdapter);
		} else {
			// Any other id, which in practice is the sensors button, shows the sensor adapter.
			pager.setAdapter(v.getId() == R.id.automation_controls ? controlAdapter : sensorAdapter);
		}
	}

	static Set opuUids(ArrayList devices) {
		// LinkedHashSet keeps first-seen order and drops repeats: units A, B, A give {A, B}, and a
		// null list gives an empty set.
		Set uids = new LinkedHashSet();
		for (int i = 0; devices != null && i < devices.size(); i++)
			uids.add(((DeviceInfo) devices.get(i)).getUid());
		return uids;
	}
}
