/*
 * Shows one pager page per device taken from the DeviceManager's copied device list, or an
 * empty-state text when the app state's backgroundListener flag is off or there are no devices.
 * While resumed it observes both EventPager and DeviceManager, and update() filters incoming
 * ServiceMessages by command name and posts a refresh to the UI thread. refreshList builds the
 * adapter lazily, pushes the fresh list, reapplies any device uid carried by the launching intent,
 * and asks EventSender for the settings of every device. currentIndex is shared by showItem,
 * handleIntent and onResume, so the selected device survives pause and resume, and the action bar
 * title and More action follow that device.
 */
package com.ralvovo.dragon.arm;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ralvovo.devicemodel.DeviceInfo;
import com.ralvovo.devicemanager.DeviceManager;
import com.ralvovo.devicemanager.EventPager;
import com.ralvovo.devicemanager.EventSender;
import com.ralvovo.protocol.stack.service.command.data.message.ServiceMessage;
import com.ralvovo.dragon.AppUtils;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.ActionBarAction;
import com.ralvovo.dragon.actionbar.HomeClickListener;
import com.ralvovo.dragon.ui.ArmPagerAdapter;
import com.ralvovo.dragon.ui.CirclePageIndicator;
import com.ralvovo.sharpdragon.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import org.apache.commons.lang3.StringUtils;

/**
 * Arm system main view
 */
public class OGArmActivity extends BaseActivity implements Observer {
    /**
     * Stays null until setupAdapter gets a non-null list; refreshList relies on that null to know
     * it must build the adapter first.
     */
    private ArmPagerAdapter pagerAdapter;
    private ViewPager pager;
    private CirclePageIndicator pageIndicator;
    private TextView emptyText;
    /**
     * Index of the last page shown by showItem; onResume reopens it and handleIntent uses it as
     * the default page when no uid matches.
     */
    private int currentIndex = 0;

    ActionBar actionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.arm_view);


        pager = (ViewPager) findViewById(R.id.armPager);

        actionBar = (ActionBar) findViewById(R.id.action_bar);
        // The visibility of this action is later switched through setActionVisible(0, ...) in
        // refreshList and showEmptyState.
        actionBar.addAction(ActionBarAction.More, R.id.action_bar_more);

        pageIndicator = (CirclePageIndicator) findViewById(R.id.armPageIndicator);

        emptyText = (TextView) findViewById(R.id.armEmptyText);

        //set actionbar home listener and title
        actionBar.setHomeListener(new HomeClickListener(this));
        actionBar.setTitle(getString(R.string.arm));
    }

    @Override
    public void onResume() {
        Log.i("ArmAct", "onResume()");
        // Portrait is requested before super.onResume, and only when it is not already the
        // requested orientation.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            //request portrait orientation
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onResume();
        // These registrations are undone in onPause, so messages reach update() only while the
        // activity is resumed; the two calls must stay paired.
        EventPager.getInstance().addObserver(this);
        DeviceManager.getInstance().addObserver(this);

        ArrayList devices = DeviceManager.getInstance().copyDevices();
        int deviceCount = DeviceManager.getInstance().getDeviceCount();
        Log.i("ArmAct", "onResume() isLoggedIn=" + OGApplication.getInstance().getAppState().backgroundListener);
        // deviceCount is read separately from the copied list, so both must agree that devices
        // exist; otherwise the empty state is shown.
        if (OGApplication.getInstance().getAppState().backgroundListener && devices !=null && deviceCount > 0) {
            setupAdapter(devices);
            refreshList();
            Intent intent = getIntent();
            if (intent != null) {
                boolean done = intent.getBooleanExtra("com.ralvovo.dragon.arm.OGArmActivity.CDASuccess", false);
                if (done) {
                    // The extra is removed right after it is read, so the activated dialog appears
                    // once per intent and not on every resume.
                    intent.removeExtra("com.ralvovo.dragon.arm.OGArmActivity.CDASuccess");
                    showActivatedDialog();
                }

                handleIntent(intent);
            }

            // Reapplies the title and the More listener for the remembered page, for example page
            // 1 after returning from a detail screen.
            showItem(currentIndex);
        }
        else {
            showEmptyState();
        }

        updateState();
    }

    @Override
    public void onPause() {
        super.onPause();
        EventPager.getInstance().deleteObserver(this);
        DeviceManager.getInstance().deleteObserver(this);
        Log.i("ArmAct", "onPause()");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
    }

    /**
     * message received
     */
    @Override
    public void update(Observable observable, Object data) {

        try {
            // Null data or data that is not a ServiceMessage throws here and is swallowed by the
            // catch, so such notifications trigger no refresh.
            ServiceMessage msg = (ServiceMessage) data;

            String sCmdName = msg.getCommandName();
            // Only these six command names cause a refresh; any other message is ignored.
            if (sCmdName.equals("ARM_ON") ||
                    sCmdName.equals("ARM_OFF") ||
                    sCmdName.equals("SET_ARM_ON_ACK") ||
                    sCmdName.equals("SET_ARM_OFF_ACK") ||
                    sCmdName.equals("IPDLIST") ||
                    sCmdName.equals("SERVICE_POLICY")) {
                scheduleRefresh();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scheduleRefresh() {
        // runOnUiThread makes the view changes in refreshList run on the UI thread, whichever
        // thread delivered the notification.
        runOnUiThread(new RefreshTask(this));
    }

    /**
     * Refreshes the pager with the current device list, setting up the adapter
     * if it was not created yet, and sends a request for each device uid.
     */
    final void refreshList() {
        try {
            ArrayList devices = DeviceManager.getInstance().copyDevices();

            if (pagerAdapter == null) {

                // Covers the case where onResume showed the empty state and built no adapter; a
                // null list leaves the adapter null and shows the empty state again.
                setupAdapter(devices);
            }

            if (pagerAdapter != null) {
                if (pager.getVisibility() != View.VISIBLE) {
                    pager.setVisibility(View.VISIBLE);
                    pageIndicator.setVisibility(View.VISIBLE);
                }

                emptyText.setVisibility(View.GONE);
                actionBar.setActionVisible(0, true);

                pagerAdapter.setDevices(devices);
                // The new list is handed to the adapter first, then notifyDataSetChanged redraws
                // the pages from it.
                pagerAdapter.notifyDataSetChanged();

                handleIntent(getIntent());
            }

            // Each refresh requests settings for every device, and acknowledgement messages
            // trigger refreshes, so each such message re-requests all settings.
            Iterator iterator = devices.iterator();
            while (iterator.hasNext()) {
                DeviceInfo deviceInfo = (DeviceInfo) iterator.next();
                String uid = deviceInfo.getUid();
                EventSender.getInstance().requestSettings(uid);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Show dialog telling that the system was activated
     */
    private void showActivatedDialog() {
        AlertDialog dialog = AppUtils.createDialog(this,
                R.string.system_activated, R.string.system_activated_detail,
                R.string.ok, new ActivatedOkListener(this));
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Select the page of the device whose uid the intent carries
     * @param intent
     */
    private void handleIntent(Intent intent) {

        // Without a matching uid, the indicator is simply reset to the current page.
        int index = currentIndex;
        String uid = intent.getStringExtra("OPU_UID");

        if (StringUtils.isNotBlank(uid)) {
            int foundIndex = findIndexByUid(uid);
            if (foundIndex >= 0) {
                index = foundIndex;
                // The extra is removed only on a match, so an unknown uid stays on the intent and
                // is retried on later refreshes, when the device list may contain it.
                intent.removeExtra("OPU_UID");
                showItem(index);
            }
        }

        if (pageIndicator != null) {
            pageIndicator.setCurrentItem(index);
        }
    }

    /**
     * Find the arm in device list by uid.
     * @param uid OPU UID
     * @return index of found, or -1
     */
    private int findIndexByUid(String uid) {

        // A fresh copy is searched, so the index follows the same order as the lists given to the
        // adapter and to showItem.
        ArrayList devices = DeviceManager.getInstance().copyDevices();

        if (devices != null) {
            int size = devices.size();
            for (int i = 0; i < size; i++) {
                DeviceInfo deviceInfo = (DeviceInfo) devices.get(i);
                // The first match wins, so duplicate uids resolve to the lowest index.
                if (deviceInfo != null && uid.equals(deviceInfo.getUid())) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Setup pager, adapter and page indicator, and add page change listener
     * @param devices
     */
    private void setupAdapter(ArrayList devices) {
        if (devices == null) {
            showEmptyState();
        }
        else {
            // The adapter is built once and later fed new lists through setDevices.
            pagerAdapter = new ArmPagerAdapter(this, devices);
            pager.setAdapter(pagerAdapter);
            pageIndicator.setViewPager(pager);
            pageIndicator.setOnPageChangeListener(new PageChangeListener(this));
        }
    }

    private void showEmptyState() {
        try {
            if (pagerAdapter != null) {

                // Clearing the adapter's list keeps stale pages from showing if the pager becomes
                // visible again.
                pagerAdapter.setDevices(null);
                pagerAdapter.notifyDataSetChanged();
            }

            emptyText.setVisibility(View.VISIBLE);
            pager.setVisibility(View.INVISIBLE);
            pageIndicator.setVisibility(View.INVISIBLE);
            // Hides the More action so no device actions are offered without a device.
            actionBar.setActionVisible(0, false);
        }
        catch (Exception e) {
        }
    }

    /**
     * show the nth item
     * @param pos
     */
    void showItem(int pos) {

        try {
            ArrayList devices = DeviceManager.getInstance().copyDevices();
            // An index past the end of a shrunken list throws and is caught, leaving title,
            // listener and currentIndex unchanged; for example, currentIndex 2 with only two
            // devices.
            DeviceInfo deviceInfo = (DeviceInfo) devices.get(pos);
            if (deviceInfo != null) {

                actionBar.setTitle(deviceInfo.getName());

                // A new listener is set for each selection, so the More menu acts on the device
                // that is currently shown.
                actionBar.setMoreListener(new
                        MoreClickListener(this, deviceInfo.getUid(),
                        deviceInfo.getName(),
                        deviceInfo.isInPlan()));

                // currentIndex changes only after a non-null device was found at pos.
                currentIndex = pos;
                if (pageIndicator != null) {
                    pageIndicator.setCurrentItem(pos);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
