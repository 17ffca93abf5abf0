/*
 * Checks a device's new name and sends the rename from the action bar.
 */
package com.ralvovo.dragon.device;

import com.ralvovo.device.InputValidator;
import com.ralvovo.devicemanager.DeviceCommandSender;
import com.ralvovo.dragon.AppUtils;
import com.ralvovo.dragon.actionbar.ActionBarCallback;
import com.ralvovo.sharpdragon.R;

/**
 * Home closes the rename screen; the check sends the new name of the device ("duid" extra) and
 * closes it. An empty or invalid name is refused with a message.
 */
class SaveActionListener implements ActionBarCallback {
	final OGDeviceSaveActivity activity;

	SaveActionListener(OGDeviceSaveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onActionItemClick(int index) {
		// Index -1 (home) skips the save and only closes the screen.
		if (index != -1) {
			// Surrounding spaces are trimmed first, so "  " counts as empty and "Den " is sent as
			// "Den".
			String name = activity.deviceEdit.getText().toString().trim();
			if (name.length() == 0) {
				AppUtils.showMessage(activity, activity.getString(R.string.no_empty_field), true);
				// After a refused name the screen stays open for correction; only a sent rename,
				// or home, reaches finish.
				return;
			}
			if (!InputValidator.isValidName(name)) {
				AppUtils.showMessage(activity, activity.getString(R.string.display_valid), true);
				return;
			}
			// The rename goes to deviceTid, with the duid extra of the launching intent.
			DeviceCommandSender.getInstance().renameDevice(activity.deviceTid,
					activity.getIntent().getStringExtra("duid"), name);
		}
		activity.finish();
	}
}
