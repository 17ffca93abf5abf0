/*
 * Builds one ViewPager page per device, titled with the device's name and listing its capabilities
 * through an AutomationAdapter. The pages list is held by reference, not copied, so changes to the
 * caller's list affect later page builds. getItemPosition reports POSITION_NONE, so
 * notifyDataSetChanged rebuilds every page.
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
import com.ralvovo.devicemodel.DeviceInfo;
import com.ralvovo.dragon.AppUtils;
import com.ralvovo.sharpdragon.R;

import java.util.ArrayList;

public class AutomationPagerAdapter3 extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList pages;

    public AutomationPagerAdapter3(Context context, ArrayList pages) {
        this.context = context;
        // Stored by reference, unlike AuthPagerAdapter, which keeps a clone.
        this.pages = pages;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setPages(ArrayList pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        if (this.pages != null) {
            return this.pages.size();
        }
        return 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = this.inflater.inflate(R.layout.automation_list, null);
        TextView opuTitle = (TextView) view.findViewById(R.id.opuTitle);
        ListView controlsList = (ListView) view.findViewById(R.id.controlsListView);
        TextView text = (TextView) view.findViewById(R.id.not_zwave_sensor);
        // Indexes pages directly. The pager asks only for positions below getCount, which is
        // non-zero only when pages is set.
        DeviceInfo device = (DeviceInfo) this.pages.get(position);
        if (device != null) {
            String deviceUid = device.getUid();
            // The title and the online check come from DeviceManager's record for this uid, not
            // from the page object. An unknown uid gives an empty title and no offline style.
            DeviceInfo opuDevice = DeviceManager.getInstance().findDevice(deviceUid);
            if (!(opuDevice == null || opuDevice.isOnline())) {
                AppUtils.applyOfflineStyle(this.context, opuTitle);
            }
            String opuName = "";
            if (opuDevice != null) {
                opuName = opuDevice.getName();
            }
            opuTitle.setText(opuName);
            // A device with no capabilities gets no list adapter and shows the not_zwave_sensor
            // text instead.
            if (device.getCapabilityCount() > 0) {
                controlsList.setAdapter(new AutomationAdapter(this.context, device.getCapabilities(), deviceUid));
            } else {
                text.setVisibility(View.VISIBLE);
            }
        }
        ((ViewPager) container).addView(view, 0);
        return view;
    }
}
