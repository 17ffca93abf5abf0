package com.ralvovo.dragon.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvovo.devicemodel.DeviceCapability;
import com.ralvovo.devicemodel.DeviceInfo;
import com.ralvovo.sharpdragon.R;

import java.util.ArrayList;

/**
 * One page per OPU: its name, its IP cameras and its sensors; a tap opens the settings of that
 * device.
 */
public class DeviceListAdapter extends ListPagerAdapter {

	public DeviceListAdapter(Context context, ArrayList devices) {
		super(context, devices);
	}

	public void setDevices(ArrayList devices) {
		this.pages = devices;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		DeviceInfo opu = (DeviceInfo) pages.get(position);
		View page = LayoutInflater.from(context).inflate(R.layout.device_list_page, null);
		TextView name = (TextView) page.findViewById(R.id.opuNameText);
		name.setText(opu.getName());
		name.setOnClickListener(new DeviceClickListener(this, opu, "1", null));

		ListView ipcamList = (ListView) page.findViewById(R.id.ipcamListView);
		ArrayList ipcams = (ArrayList) opu.getIpcams().clone();
		ipcamList.setAdapter(new DeviceListAdapter2(context, ipcams, opu));
		ipcamList.setOnItemClickListener(new DeviceClickListener(this, opu, "2", ipcams));

		ListView sensorList = (ListView) page.findViewById(R.id.sensorListView);
		ArrayList sensors = (ArrayList) opu.getSensors().clone();
		ArrayList<String> names = new ArrayList<String>();
		for (Object sensor : sensors)
			names.add(((DeviceCapability) sensor).getName());
		sensorList.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
		sensorList.setOnItemClickListener(new DeviceClickListener(this, opu, "3", sensors));

		container.addView(page);
		return page;
	}
}
