/*
 * Maps action bar clicks on the device list: index -1, the home item, finishes the screen, and any
 * other index opens the add menu.
 */
package com.ralvovo.dragon.device;

import com.ralvovo.dragon.actionbar.ActionBarCallback;

/**
 * Home closes the device list; the Add action opens the add menu.
 */
class ActionBarClickListener implements ActionBarCallback {
	final OGDeviceListActivity activity;

	ActionBarClickListener(OGDeviceListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onActionItemClick(int index) {
		if (index == -1)
			activity.finish();
		else
			activity.showAddMenu();
	}
}
