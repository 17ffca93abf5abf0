/*
 * Starts the device guide from an add-menu item and waits for its result as request 1.
 */
package com.ralvovo.dragon.device;

import android.content.Intent;

import com.ralvovo.dragon.cda.OGGuideActivity;
import com.ralvovo.dragon.ui.ActionMenu;
import com.ralvovo.dragon.ui.ActionMenuListener;

/**
 * Add menu: item 0 starts the OPU guide, 1 the IP camera guide and 2 the sensor guide, the last two
 * for the selected OPU. The result comes back as request 1.
 */
class MenuItemListener implements ActionMenuListener {
	final OGDeviceListActivity activity;

	MenuItemListener(OGDeviceListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMenuItemClick(ActionMenu menu, int position, int id) {
		Intent guide = new Intent(activity, OGGuideActivity.class);
		// The menu item id picks the guide type: 0 gives 0, 1 gives 5, and any other id, such as
		// 2, gives 7; the id itself is passed on as the activation type.
		guide.putExtra("GUIDE_TYPE", id == 0 ? 0 : id == 1 ? 5 : 7);
		guide.putExtra("ACTIVATION_TYPE", id);
		// Only the guides for ids other than 0 get the selected OPU's UID, so selectedDevice must
		// be set when they are chosen.
		if (id != 0)
			guide.putExtra("OPU_ID", activity.selectedDevice.getUid());
		activity.startActivityForResult(guide, 1);
	}
}
