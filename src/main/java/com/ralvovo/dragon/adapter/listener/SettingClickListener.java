/*
 * Dispatches taps on the camera settings screen by view id. Four rows fill one shared intent,
 * which always carries IPCAM_UID, and open their screen. Restart and remove hand off to
 * DeviceCommandListener.ask, which receives true for restart and false for remove.
 */
package com.ralvovo.dragon.adapter.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ralvovo.devicemanager.DeviceManager;
import com.ralvovo.devicemodel.DeviceCapability;
import com.ralvovo.dragon.device.DeviceSettingProvider;
import com.ralvovo.dragon.device.OGDeviceSaveActivity;
import com.ralvovo.dragon.device.OGMotionSensitivityModifyActivity;
import com.ralvovo.dragon.device.OGResolutionModifyActivity;
import com.ralvovo.dragon.device.OGWifiApListActivity;
import com.ralvovo.dragon.listener.device.DeviceCommandListener;
import com.ralvovo.sharpdragon.R;

/**
 * The rows and buttons of the IP camera settings screen: each opens its screen or, after a
 * question, restarts or removes the camera.
 */
public class SettingClickListener implements View.OnClickListener {
	final Activity activity;
	final DeviceSettingProvider provider;

	public SettingClickListener(Activity activity, DeviceSettingProvider provider) {
		this.activity = activity;
		this.provider = provider;
	}

	@Override
	public void onClick(View v) {
		String duid = provider.getDuid();
		Intent intent = new Intent().putExtra("IPCAM_UID", duid);
		switch (v.getId()) {
		case R.id.deviceNameLayout:
			// The name screen also gets the camera's current name, tid and duid, with type "0".
			intent.setClass(activity, OGDeviceSaveActivity.class).putExtra("display", provider.getDeviceName())
					.putExtra("tid", provider.getTid()).putExtra("type", "0").putExtra("duid", duid);
			break;
		case R.id.motion_sensitivity_layout:
			// The sensor may be missing; in that case HasPir and PirValue are both false.
			DeviceCapability sensor = DeviceManager.getInstance().findSensorByDuid(duid);
			intent.setClass(activity, OGMotionSensitivityModifyActivity.class)
					.putExtra("SensitivityValue", provider.getRecordLevel())
					.putExtra("HasPir", sensor != null && sensor.isMotionSupported())
					.putExtra("PirValue", sensor != null && sensor.isPirEnabled())
					.putExtra("LINESTATE", provider.getLineState());
			break;
		case R.id.resolution_layout:
			intent.setClass(activity, OGResolutionModifyActivity.class);
			break;
		case R.id.wifi_network_layout:
			intent.setClass(activity, OGWifiApListActivity.class);
			break;
		case R.id.restartBtn:
		case R.id.removeBtn:
			DeviceCommandListener.ask(activity, provider.getTid(), duid, v.getId() == R.id.restartBtn);
			// return, not break, so no screen is started for these buttons or for an unknown id.
			return;
		default:
			return;
		}
		activity.startActivity(intent);
	}
}
