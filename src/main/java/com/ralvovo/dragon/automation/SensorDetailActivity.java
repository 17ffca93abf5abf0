/*
 * Shows one capability, looked up by its sensor UID: its name, its raw value and, for switches
 * only, a toggle wired to ControlClickListener. onCreate registers with the DeviceManager
 * observable before it asks for the sensor state, so a change notified after the request reaches
 * update. Every notification reposts refreshUi on the UI thread, and onDestroy unregisters.
 */
package com.ralvovo.dragon.automation;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralvovo.devicemanager.DeviceCommandSender;
import com.ralvovo.devicemanager.DeviceManager;
import com.ralvovo.devicemodel.DeviceCapability;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.ui.listener.ControlClickListener;
import com.ralvovo.sharpdragon.R;

import java.util.Observable;
import java.util.Observer;

/**
 * Plainest screen of the capability its intent names (OPU_UID, SENSOR_UID): name, reported value, and a switch's toggle.
 */
public class SensorDetailActivity extends BaseActivity implements Observer {
	String opuUid;
	String sensorUid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.automation_detail);
		opuUid = getIntent().getStringExtra("OPU_UID");
		sensorUid = getIntent().getStringExtra("SENSOR_UID");
		findViewById(R.id.detailSwitch).setOnClickListener(new ControlClickListener(this, opuUid, sensorUid, true));
		DeviceManager.getInstance().addObserver(this);
		DeviceCommandSender.getInstance().requestSensorState(opuUid, sensorUid);
		// Draws whatever the manager already holds, without waiting for a notification.
		refreshUi();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DeviceManager.getInstance().deleteObserver(this);
	}

	@Override
	public void update(Observable observable, Object data) {
		// update may be called from whatever thread notifies the observers, so the view work is
		// posted; the data argument is ignored and the whole screen is redrawn.
		runOnUiThread(new RefreshUiRunnable(this));
	}

	@Override
	public void refreshUi() {
		DeviceCapability sensor = DeviceManager.getInstance().findSensor(sensorUid);
		// While the sensor is not known, the screen keeps its previous content until a later
		// notification finds it.
		if (sensor == null)
			return;
		String value = sensor.getRawValue();
		((TextView) findViewById(R.id.detailText)).setText(sensor.getName() + "\n" + (value != null ? value : ""));
		ToggleButton toggle = (ToggleButton) findViewById(R.id.detailSwitch);
		toggle.setVisibility(sensor.isSwitch() ? View.VISIBLE : View.GONE);
		// Any state other than exactly "0", null included, shows as checked; for example "1" or
		// "on" check the toggle.
		toggle.setChecked(!"0".equals(sensor.getState()));
	}
}
