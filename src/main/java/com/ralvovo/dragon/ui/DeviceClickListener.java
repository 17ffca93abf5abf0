package com.ralvovo.dragon.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralvovo.devicemodel.Device;
import com.ralvovo.devicemodel.DeviceCapability;
import com.ralvovo.devicemodel.DeviceInfo;
import com.ralvovo.dragon.device.OGDeviceModifyIpcamActivity;
import com.ralvovo.dragon.device.OGDeviceModifyOpuActivity;
import com.ralvovo.dragon.device.OGDeviceModifySensorActivity;

import java.util.ArrayList;

/**
 * Opens the settings screen of the tapped OPU (tid "1"), camera ("2") or sensor ("3").
 */
class DeviceClickListener implements View.OnClickListener, AdapterView.OnItemClickListener {
	final DeviceListAdapter adapter;
	final DeviceInfo opu;
	final String tid;
	final ArrayList items;

	DeviceClickListener(DeviceListAdapter adapter, DeviceInfo opu, String tid, ArrayList items) {
		this.adapter = adapter;
		this.opu = opu;
		this.tid = tid;
		this.items = items;
	}

	@Override
	public void onClick(View v) {
		open(OGDeviceModifyOpuActivity.class, opu.getUid(), opu.isOnline());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = items.get(position);
		if (item instanceof Device)
			open(OGDeviceModifyIpcamActivity.class, ((Device) item).getUid(), ((Device) item).isOnline());
		else
			open(OGDeviceModifySensorActivity.class, ((DeviceCapability) item).getUid(), opu.isOnline());
	}

	private void open(Class screen, String duid, boolean online) {
		Intent intent = new Intent(adapter.context, screen);
		intent.putExtra("tid", tid);
		intent.putExtra("duid", duid);
		intent.putExtra("opuId", opu.getUid());
		intent.putExtra("lineState", online ? "1" : "0");
		adapter.context.startActivity(intent);
	}
}
