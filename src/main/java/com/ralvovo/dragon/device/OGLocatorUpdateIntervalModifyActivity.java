/*
 * Lets the user pick how often one sensor updates, from a single-choice list, and pushes the
 * choice to the device. The display array and the key array are matched by position, so row i
 * shows the label for intervalKeys[i]. onCreate reads the keys and the OPU_UID and SENSOR_UID
 * extras, then checks the row whose key matches the sensor's current interval key. A tap on a
 * different row sends the new key through DeviceConfigSender, stores it on the cached sensor, and
 * asks ObserverNotifier to set its interval timer for that sensor.
 */
package com.ralvovo.dragon.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.ralvovo.devicemanager.DeviceConfigSender;
import com.ralvovo.devicemanager.DeviceManager;
import com.ralvovo.devicemodel.DeviceCapability;
import com.ralvovo.dragon.ObserverNotifier;
import com.ralvovo.dragon.ui.ListSelectActivity;
import com.ralvovo.sharpdragon.R;

public class OGLocatorUpdateIntervalModifyActivity extends ListSelectActivity {
    private static final String TAG = OGLocatorUpdateIntervalModifyActivity.class.getSimpleName();

    /**
     * Keys from locator_interval_key_list; entry i must line up with entry i of
     * locator_interval_display_list.
     */
    private String[] intervalKeys;
    private int selectedIndex;

    private String opuUid;
    private String sensorUid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the adapter is built, since selectedIndex decides which row starts
        // checked.
        loadArguments();
        getToolbar().setTitle(getString(R.string.update_interval));

        getListView().setAdapter(new ArrayAdapter<>(this, R.layout.simple_list_item_single_choice,
                getResources().getStringArray(R.array.locator_interval_display_list)));
        getListView().setItemChecked(selectedIndex, true);
        getMessageView().setText(R.string.update_interval_msg);
    }

    private void loadArguments() {
        try {
            intervalKeys = this.getResources().getStringArray(R.array.locator_interval_key_list);

            Intent intent = getIntent();
            if (intent != null) {
                opuUid = intent.getStringExtra("OPU_UID");
                sensorUid = intent.getStringExtra("SENSOR_UID");
            }

            // Any exception in this block is swallowed, so intervalKeys may stay null and
            // selectedIndex stays at its default of 0.
            selectedIndex = findSelectedIndex();
        } catch (Exception e) {
        }
    }

    private int findSelectedIndex() {
        try {
            DeviceCapability capability = DeviceManager.getInstance().findSensor(sensorUid);
            if (capability != null) {
                String value = capability.getIntervalKey();
                // The match ignores case; an unknown sensor or an unmatched key falls through to
                // 0, the first row.
                for (int i = 0; i < intervalKeys.length; i++) {
                    if (intervalKeys[i].equalsIgnoreCase(value)) {
                        return i;
                    }
                }
            }
        } catch (Exception e) {
        }

        return 0;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // The bounds check keeps a position from indexing past intervalKeys, and tapping the row
        // that is already selected sends nothing.
        if (position >= 0 && position < intervalKeys.length){
            if (position != selectedIndex) {
                selectedIndex = position;
                saveInterval();
            }
        }
    }

    private void saveInterval() {
        try {
            String value = intervalKeys[selectedIndex];
            DeviceConfigSender.getInstance().sendIntervalConfig(opuUid, sensorUid, value);

            // The config is sent before the cached sensor is updated; if findSensor returns null
            // here, the exception is swallowed after the send and the timer call is skipped.
            DeviceManager.getInstance().findSensor(sensorUid).setUpdateInterval(value);

            ObserverNotifier.getInstance().setIntervalTimer(true,sensorUid);
        } catch (Exception e) {
        }
    }

}
