/*
 * One click handler shared by the OPU settings rows and buttons. It reads the OPU's ids from the
 * DeviceModifier, fills one Intent for the tapped view's id and starts it after the switch. The
 * cases that must not reach that common start return early: the replace button, which asks for a
 * result, and the restart and remove buttons, which open a dialog.
 */
package com.ralvovo.dragon.listener.device;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ralvovo.devicemanager.DeviceManager;
import com.ralvovo.devicemodel.DeviceInfo;
import com.ralvovo.dragon.cda.OGGuideActivity;
import com.ralvovo.dragon.device.DeviceModifier;
import com.ralvovo.dragon.device.OGDeviceSaveActivity;
import com.ralvovo.dragon.device.OGManageBackupActivity;
import com.ralvovo.dragon.device.OGSirenDelayActivity;
import com.ralvovo.dragon.device.OGTimezoneSelectActivity;
import com.ralvovo.sharpdragon.R;

/**
 * The rows and buttons of the OPU settings screen: each opens its screen or, after a question,
 * restarts or removes the OPU.
 */
public class OpuModifyClickListener implements View.OnClickListener {
	final Activity activity;
	final DeviceModifier modifier;

	public OpuModifyClickListener(Activity activity, DeviceModifier modifier) {
		this.activity = activity;
		this.modifier = modifier;
	}

	@Override
	public void onClick(View v) {
		String duid = modifier.getDuid();
		// One Intent is filled per case; cases that break fall through to startActivity at the
		// end.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.deviceNameLayout:
			intent.setClass(activity, OGDeviceSaveActivity.class).putExtra("display", modifier.getDeviceName())
					.putExtra("tid", modifier.getTid()).putExtra("type", "0").putExtra("duid", duid);
			break;
		case R.id.delayLayout:
			// The siren delay, backup and time zone screens all get the OPU uid under "OPU_UID".
			intent.setClass(activity, OGSirenDelayActivity.class).putExtra("OPU_UID", duid);
			break;
		case R.id.mngBackupLayout:
			intent.setClass(activity, OGManageBackupActivity.class).putExtra("OPU_UID", duid);
			break;
		case R.id.timeZoneLayout:
			// An OPU not found in DeviceManager sends a null TIMEZONE extra instead of failing.
			DeviceInfo opu = DeviceManager.getInstance().findDevice(duid);
			intent.setClass(activity, OGTimezoneSelectActivity.class).putExtra("OPU_UID", duid)
					.putExtra("TIMEZONE", opu != null ? opu.getTimezone() : null);
			break;
		case R.id.replaceNewOpuBtn:
			intent.setClass(activity, OGGuideActivity.class).putExtra("GUIDE_TYPE", 3).putExtra("ACTIVATION_TYPE", 4)
					.putExtra("OPU_ID", duid);
			// Started for a result with request code 2, which the activity's onActivityResult has
			// to recognise; the return keeps it from being started a second time.
			activity.startActivityForResult(intent, 2);
			return;
		case R.id.restartBtn:
		case R.id.removeBtn:
			// Both buttons share one dialog; comparing the id picks restart, so anything else here
			// means removal.
			DeviceCommandListener.ask(activity, modifier.getTid(), duid, v.getId() == R.id.restartBtn);
			return;
		default:
			// Other views start nothing, so an Intent with no target never reaches startActivity.
			return;
		}
		activity.startActivity(intent);
	}
}
