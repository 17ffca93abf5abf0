/*
 * Supplies ViewPager pages, one for each uid in a set, each showing a device name and a list of
 * its sensors. The constructor and updateItems copy the set into an array, so page order follows
 * the set's iteration order. instantiateItem inflates a page, looks the uid up in DeviceManager,
 * styles the title when the device is offline, and hands the uids from ListStore.getSensorUids to
 * a LocatorListAdapter.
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
import com.ralvovo.devicemanager.ListStore;
import com.ralvovo.devicemodel.DeviceInfo;
import com.ralvovo.dragon.AppUtils;
import com.ralvovo.sharpdragon.R;

import java.util.ArrayList;
import java.util.Set;

public class AutomationPagerAdapter2 extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    private Object[] pages;

    public AutomationPagerAdapter2(Context context, Set data){
        this.context =context;
        pages = data.toArray();
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Swaps the array only; the pager shows the change after the caller calls
     * notifyDataSetChanged.
     */
    public void updateItems(Set items){
        pages = items.toArray();
    }

    @Override
    public int getCount() {
        return pages != null ? pages.length : 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        ((ViewPager)container).removeView((View)view);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every existing page as gone, so each data change
        // re-inflates all pages.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((View)object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TextView opuTitle;
        View layout;
        ListView listView;
        TextView notZwaveSensor;
        layout = inflater.inflate(R.layout.automation_list, null);
        opuTitle = (TextView)layout.findViewById(R.id.opuTitle);
        listView = (ListView)layout.findViewById(R.id.controlsListView);
        notZwaveSensor = (TextView)layout.findViewById(R.id.not_zwave_sensor);

        // A position past the array gets a page with no title or list, with only the
        // not_zwave_sensor text shown.
        if(pages != null && pages.length > position){
            String opuUid =(String)pages[position];
            DeviceInfo opu = DeviceManager.getInstance().findDevice(opuUid);

            String title = "";

            // A uid that findDevice can't resolve counts as online, so it gets no offline style
            // and an empty title.
            boolean isOpuOnline = opu == null || opu.isOnline();

            if(!isOpuOnline){
                AppUtils.applyOfflineStyle(context, opuTitle);
            }

            if(opu != null){
                opuTitle.setText(DeviceManager.getInstance().findDevice(opuUid).getName());
            } else {
                opuTitle.setText(title);
            }

            ArrayList sensors = ListStore.getInstance().getSensorUids(opuUid);

            // With no sensor uids the list keeps no adapter and shows no rows.
            if(sensors.size() > 0){
                LocatorListAdapter listAdapter = new LocatorListAdapter(context, sensors, opuUid);
                listView.setAdapter(listAdapter);
            }
        } else {
            notZwaveSensor.setVisibility(View.VISIBLE);
        }

        ((ViewPager)container).addView(layout, 0);
        return layout;
    }
}
