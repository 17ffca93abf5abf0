/*
 * Lets the user switch two trio sensors on or off and saves the choice as a bit mask. Each list
 * row i maps to sensorFlags[i]. On create, rows are checked from the mask that
 * BoolParser.parseSensorMask returns for the sensor UID. Taps only change the check state; the
 * toolbar check action ORs together the flags of the checked rows, stores the mask string on the
 * cached sensor, sends it with DeviceCommandSender, and closes the screen. The home button closes
 * without saving.
 */
package com.ralvovo.dragon.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.ralvovo.device.BoolParser;
import com.ralvovo.devicemanager.DeviceCommandSender;
import com.ralvovo.devicemanager.DeviceManager;
import com.ralvovo.devicemodel.DeviceCapability;
import com.ralvovo.dragon.actionbar.ActionBarAction;
import com.ralvovo.dragon.actionbar.ActionBarCallback;
import com.ralvovo.dragon.ui.ActionListActivity;
import com.ralvovo.protocol.client.core.model.constant.sensor.SensorFlags;
import com.ralvovo.sharpdragon.R;

public class OGTurnOnTrioSensorsActivity extends ActionListActivity implements ActionBarCallback {

    private static final String TAG = OGTurnOnTrioSensorsActivity.class.getSimpleName();

    /**
     * Row i of turn_on_trio_sensors_display_list is paired with sensorFlags[i].
     */
    private int[] sensorFlags;
    private String opuUid;
    private String sensorUid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fills sensorFlags before restoreCheckedItems reads it.
        loadArguments();

        getToolbar().setTitle(getString(R.string.turn_on_sensors));
        getToolbar().addAction(ActionBarAction.Check, R.id.action_bar_check);
        getToolbar().setCallback(this);

        getListView().setAdapter(new ArrayAdapter<>(this, R.layout.simple_list_item_single_choice,
                getResources().getStringArray(R.array.turn_on_trio_sensors_display_list)));

        restoreCheckedItems();

        getMessageView().setText(R.string.wifi_trio_sensor_message);
    }

    private void loadArguments() {
        sensorFlags = new int[]
                {
                        SensorFlags.FIRST_TRIO_SENSOR_BIT,
                        SensorFlags.SECOND_TRIO_SENSOR_BIT
                };

        Intent intent = getIntent();
        if (intent != null) {
            opuUid = intent.getStringExtra("OPU_UID");
            sensorUid = intent.getStringExtra("SENSOR_UID");
        }
    }

    private void restoreCheckedItems() {
        final int flags = BoolParser.parseSensorMask(sensorUid);

        for (int i = 0; i < sensorFlags.length; i++) {
            // A row is checked when its flag bit is set in the parsed mask.
            final boolean checked = (sensorFlags[i] & flags) != 0;
            getListView().setItemChecked(i, checked);
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
    }

    @Override
    public void onActionItemClick(int position) {
        // -1 is the home/up button
        if (position == -1) {
            finish();
        } else {
            switch (getToolbar().getAction(position).getId()) {
                case R.id.action_bar_check:
                    saveSensors();
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    private void saveSensors() {
        DeviceCapability sensor = DeviceManager.getInstance().findSensor(sensorUid);
        String value = buildSensorMask();
        // Nothing is stored or sent when the sensor is not found in DeviceManager.
        if (sensor != null && value != null) {
            // The cached sensor is updated before the command is sent.
            sensor.setEnableCode(value);

            DeviceCommandSender.getInstance().sendSensorMask(opuUid, sensorUid, value);
        }
    }

    private String buildSensorMask() {
        // Starts empty and gains the flag of each checked row, so with both rows checked the mask
        // is FIRST_TRIO_SENSOR_BIT | SECOND_TRIO_SENSOR_BIT, and with none the result is "0".
        short mask = 0;
        for (int i=0; i<sensorFlags.length; i++) {
            if (getListView().isItemChecked(i)) {
                mask |= sensorFlags[i];
            }
        }
        return String.valueOf(mask);
    }
}
