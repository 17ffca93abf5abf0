/*
 * Lets the user choose the siren delay for one OPU from a single-choice list. Labels come from
 * siren_delay_display_list and the keys sent to the device come from siren_delay_key_list, matched
 * by position. The row for the device's current delay is checked on create, and choosing another
 * row sends that key and records it in DeviceManager.
 */
package com.ralvovo.dragon.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.ralvovo.devicemanager.DeviceCommandSender;
import com.ralvovo.devicemanager.DeviceManager;
import com.ralvovo.devicemodel.DeviceInfo;
import com.ralvovo.dragon.ui.ListSelectActivity;
import com.ralvovo.sharpdragon.R;

public class OGSirenDelayActivity extends ListSelectActivity {
    private static final String TAG = OGSirenDelayActivity.class.getSimpleName();

    private String[] delayKeys;
    private int selectedIndex;

    private String opuUid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setItemChecked, which reads selectedIndex.
        loadArguments();
        getToolbar().setTitle(getString(R.string.sirenDelay));

        getListView().setAdapter(new ArrayAdapter<>(this, R.layout.simple_list_item_single_choice,
                getResources().getStringArray(R.array.siren_delay_display_list)));
        getListView().setItemChecked(selectedIndex, true);
        getMessageView().setText(getString(R.string.no_delay_immediate_msg) + "\n\n" + getString(R.string.no_delay_nosiren_msg));
    }

    private void loadArguments() {
        delayKeys = this.getResources().getStringArray(R.array.siren_delay_key_list);

        Intent intent = getIntent();
        if (intent != null) {
            opuUid = intent.getStringExtra("OPU_UID");
        }

        selectedIndex = findSelectedIndex();
    }

    private int findSelectedIndex() {
        DeviceInfo device = DeviceManager.getInstance().findDevice(opuUid);
        if (device != null) {
            String value = device.getSirenDelay();
            // Case-insensitive match; an unknown device or an unmatched delay selects row 0.
            for (int i = 0; i< delayKeys.length; i++) {
                if (delayKeys[i].equalsIgnoreCase(value)) {
                    return i;
                }
            }
        }

        return 0;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        if (position >= 0 && position < delayKeys.length) {
            if (position != selectedIndex) {
                // The delay is saved before selectedIndex moves, so a save that throws leaves the
                // index unchanged.
                saveDelay(delayKeys[position]);
                selectedIndex = position;
            }
        }
    }

    private void saveDelay(String delay) {
        DeviceCommandSender.getInstance().sendSirenDelay(opuUid, delay);
        // Sends first, then updates the local device record.
        DeviceManager.getInstance().setSirenDelay(opuUid, delay);
    }
}
