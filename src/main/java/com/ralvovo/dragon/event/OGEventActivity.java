/*
 * Shows stored events as pages of a ViewPager, one EventList per entry of
 * EventPager.getEventLists, with a dot indicator and an edit action. While resumed it observes
 * both EventPager and DeviceManager; update reacts to their ServiceMessages and posts screen
 * changes with runOnUiThread. Events are requested for each device, 20 at a time, starting at page
 * 1. Edit mode and selections are static on EventPager, so leaving the screen ends edit mode and
 * drops any selection.
 */
package com.ralvovo.dragon.event;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.ralvovo.devicemanager.DeviceManager;
import com.ralvovo.devicemanager.EventPager;
import com.ralvovo.devicemanager.EventSender;
import com.ralvovo.devicemodel.DeviceInfo;
import com.ralvovo.devicemodel.EventList;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.ActionBarAction;
import com.ralvovo.dragon.ui.CirclePageIndicator;
import com.ralvovo.dragon.ui.EventPagerAdapter;
import com.ralvovo.protocol.stack.service.command.data.message.ServiceMessage;
import com.ralvovo.sharpdragon.R;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Event list screen: one page of events per OPU, paged by 20, with edit mode to delete events.
 */
public class OGEventActivity extends BaseActivity implements Observer {
    ImageView editButton;
    ActionBar actionBar;
    /**
     * A raw list of EventList pages, replaced whole from EventPager on resume and on each list
     * message; updatePage casts its entries to EventList.
     */
    ArrayList pages = new ArrayList();
    EventPagerAdapter pagerAdapter;
    CirclePageIndicator pageIndicator;
    ViewPager viewPager;
    int currentPage;
    private View pagerLayout;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_list);
        actionBar = (ActionBar) findViewById(R.id.action_bar);
        actionBar.setTitle(getString(R.string.event));
        actionBar.addAction(ActionBarAction.Edit, R.id.action_bar_edit);
        actionBar.setCallback(new EventActionBarListener(this));
        pagerLayout = findViewById(R.id.eventPagerLayout);
        emptyView = findViewById(R.id.noEventsText);
        viewPager = (ViewPager) findViewById(R.id.eventPager);
        pagerAdapter = new EventPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.eventPageIndicator);
        pageIndicator.setViewPager(viewPager);
        pageIndicator.setOnPageChangeListener(new EventPageChangeListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Observers are added before requesting, so replies to the requests below reach update.
        EventPager.getInstance().addObserver(this);
        DeviceManager.getInstance().addObserver(this);
        requestEvents();
        // The lists EventPager already holds are shown right away; fresh ones arrive later through
        // update.
        pages = EventPager.getInstance().getEventLists();
        // Run directly instead of posted, since onResume is already on the UI thread.
        new EventListUpdater(this).run();
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventPager.getInstance().deleteObserver(this);
        DeviceManager.getInstance().deleteObserver(this);
        // editMode and selectedEvents are static, so without this reset the next screen using
        // EventPager would still be in edit mode with old selections.
        EventPager.editMode = false;
        EventPager.selectedEvents.clear();
        // Redraws the edit icon for the mode that was just cleared.
        new EditIconRunnable(this).run();
    }

    private void requestEvents() {
        ArrayList devices = DeviceManager.getInstance().copyDevices();
        // copyDevices may return null, which is checked on each pass; every device gets a request
        // for 20 events of page 1 with "-1" as the last argument.
        for (int i = 0; devices != null && i < devices.size(); i++)
            EventSender.getInstance().requestEvents(20, 1, ((DeviceInfo) devices.get(i)).getUid(), "-1");
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only ServiceMessages matter; other notifications from either observable are ignored.
        if (!(data instanceof ServiceMessage))
            return;
        ServiceMessage m = (ServiceMessage) data;
        String name = m.getName();
        // An IPDLIST message makes a fresh event request for every device.
        if (name.equals("IPDLIST")) {
            requestEvents();
        } else if (name.equals("OPU_EVENT_LIST") || name.equals("DEL_EVENT_ACK")) {
            // A delete acknowledgment ends edit mode and clears the selection before the pages are
            // reloaded, so the list is not redrawn with stale checks.
            if (name.equals("DEL_EVENT_ACK")) {
                EventPager.editMode = false;
                EventPager.selectedEvents.clear();
                runOnUiThread(new EditIconRunnable(this));
            }
            pages = EventPager.getInstance().getEventLists();
            runOnUiThread(new EventListUpdater(this));
        } else if (name.equals("ERROR") && "306".equals(m.getParam("ERROR_CODE"))) {
            runOnUiThread(new FlashDriveErrorRunnable(this));
        }
    }

    void showEmptyView(boolean empty) {
        // The two views swap, so exactly one of the empty text and the pager is shown.
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        pagerLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    void updatePage(int page) {
        // page must be a valid index into pages; the uid of that page's EventList finds its
        // device.
        DeviceInfo opu = DeviceManager.getInstance().findDevice(((EventList) pages.get(page)).getUid());
        // Action 0 is shown only when the device is known and the session user owns it; a device
        // not found hides it.
        actionBar.setActionVisible(0, opu != null && OGApplication.getInstance().getSession().isOwner(opu.getOwnerUid()));
    }

    void onListUpdated() {
        // Resets EventPager.eventsLoading to 0 once a list update is done.
        EventPager.eventsLoading = 0;
    }

    void onListShown() {
    }
}
