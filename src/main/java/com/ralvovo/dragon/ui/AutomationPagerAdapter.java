/*
 * Builds ViewPager pages, one for each DeviceInfo in items. Each page shows the device's name and
 * either a list of its capabilities through an AutomationSensorAdapter or a "not Z-Wave" notice
 * when it has none. The name and the ownership marking come from DeviceManager's current record
 * for the item's uid, not from the item itself. Because getItemPosition returns POSITION_NONE, a
 * notifyDataSetChanged after setItems rebuilds every page from the new list.
 */
package com.ralvovo.dragon.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvovo.devicemanager.DeviceManager;
import com.ralvovo.dragon.AppUtils;
import com.ralvovo.devicemodel.DeviceInfo;
import com.ralvovo.sharpdragon.R;

import java.util.ArrayList;

public class AutomationPagerAdapter extends PagerAdapter {
	private LayoutInflater inflater;
	private Context context;
	private ArrayList items;

	public AutomationPagerAdapter(Context context, ArrayList items) {
		super();
		this.context = context;
		// The list is kept by reference, not copied, so changes the caller makes show up the next
		// time pages are built.
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * The list is only swapped here; the pager redraws only after notifyDataSetChanged is called.
	 */
	public void setItems(ArrayList items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
	
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager destroy and re-create every page on each data change, so
		// no stale page survives a new list.
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so identity comparison is
		// enough.
		return view == object;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = inflater.inflate(R.layout.automation_list, null);
		
		TextView nameText = (TextView) page.findViewById(R.id.opuTitle);
		ListView sensorList = (ListView) page.findViewById(R.id.controlsListView);
		TextView notZwaveText = (TextView) page.findViewById(R.id.not_zwave_sensor);
		DeviceInfo itemInfo = (DeviceInfo) items.get(position);
		
		if(itemInfo != null) {
			String opuUid = itemInfo.getOpuUid();

			// If DeviceManager has no record for this uid, the title falls back to the empty name
			// and the not-mine marking is skipped.
			DeviceInfo deviceInfo = DeviceManager.getInstance().findDevice(opuUid);
			String name = "";
			if(deviceInfo != null && !deviceInfo.isMine()) {
				AppUtils.markNotMine(context, nameText);
			}
			nameText.setText(deviceInfo != null ? deviceInfo.getName() : name);
	
			int sensorCount = itemInfo.getCapabilityCount();
			// A count of zero or less leaves the list without an adapter and shows the notice
			// instead.
			if(sensorCount > 0) {
				AutomationSensorAdapter newAdapter = new AutomationSensorAdapter(context, itemInfo.getCapabilities(), opuUid);
				sensorList.setAdapter(newAdapter);
			} else {
				notZwaveText.setVisibility(View.VISIBLE);
			}
		}
		
		((ViewPager) container).addView(page, 0);
		return page;
	}
}
