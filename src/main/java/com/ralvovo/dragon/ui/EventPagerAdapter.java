package com.ralvovo.dragon.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvovo.devicemanager.DeviceManager;
import com.ralvovo.devicemanager.EventPager;
import com.ralvovo.devicemodel.DeviceInfo;
import com.ralvovo.devicemodel.EventList;
import com.ralvovo.sharpdragon.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * One page per OPU event list: the OPU name, its events and, in edit mode, the delete button.
 */
public class EventPagerAdapter extends ListPagerAdapter {
    int lastVisible, scrollState;
    private final HashMap<String, ArrayList<Integer>> scrollPositions = new HashMap<String, ArrayList<Integer>>();

    public EventPagerAdapter(Context context) {
        super(context, new ArrayList());
    }

    public void setPages(ArrayList pages) {
        this.pages = pages;
    }

    public ArrayList<Integer> getScrollPosition(int page) {
        ArrayList<Integer> position = scrollPositions.get(((EventList) pages.get(page)).getUid());
        return position != null ? position : new ArrayList<Integer>(Arrays.asList(0, 0));
    }

    void saveScrollPosition(AbsListView view, EventList list) {
        View first = view.getChildAt(0);
        scrollPositions.put(list.getUid(), new ArrayList<Integer>(Arrays.asList(view.getFirstVisiblePosition(), first == null ? 0 : first.getTop())));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(context).inflate(R.layout.event_pages, null);
        EventList list = (EventList) pages.get(position);
        DeviceInfo opu = DeviceManager.getInstance().findDevice(list.getUid());
        ((TextView) page.findViewById(R.id.eventOpuText)).setText(opu != null ? opu.getName() : list.getUid());
        ListView listView = (ListView) page.findViewById(R.id.eventListView);
        listView.setEmptyView(page.findViewById(R.id.noEventText));
        listView.setAdapter(new EventRowAdapter(context, list.getEvents()));
        listView.setOnItemClickListener(new EventItemClickListener(this));
        listView.setOnScrollListener(new EventScrollListener(this, list));
        ArrayList<Integer> scroll = getScrollPosition(position);
        listView.setSelectionFromTop(scroll.get(0), scroll.get(1));
        View delete = page.findViewById(R.id.deleteEventBtn);
        delete.setVisibility(EventPager.editMode ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(new DeleteClickListener(this, EventPager.selectedEvents));
        page.setTag(position);
        container.addView(page);
        return page;
    }
}
