/*
 * Edits an IP camera's motion sensitivity with a seek bar and, when the camera has one, toggles
 * its PIR sensor. onResume fills the controls from intent extras. Releasing the seek bar clamps
 * the value, stores it on the cached camera, and sends it with DeviceCommandSender. The activity
 * observes DeviceManager from onCreate to onDestroy: CONNECT_STATUS messages for this camera
 * update the connection state, and SENSOR_CONFIG messages for its sensor refresh the PIR toggle.
 * View changes caused by those messages are posted through runOnUiThread with small updater
 * runnables.
 */
package com.ralvovo.dragon.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralvovo.devicemanager.DeviceCommandSender;
import com.ralvovo.devicemanager.DeviceManager;
import com.ralvovo.devicemodel.Device;
import com.ralvovo.devicemodel.DeviceCapability;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.HomeClickListener;
import com.ralvovo.protocol.stack.service.command.data.message.ServiceMessage;
import com.ralvovo.sharpdragon.R;

import java.util.Observable;
import java.util.Observer;

public class OGMotionSensitivityModifyActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, Observer {
	
	private ActionBar actionBar;

    LinearLayout sensitivityLayout;
    SeekBar sensitivitySeekBar;
    private TextView sensitivityValue;

    private LinearLayout pirLayout;
    ToggleButton pirToggle;
    private TextView pirMessage;

    /**
     * UID of the camera being edited, read from IPCAM_UID in onResume and used to filter observer
     * messages.
     */
    String ipcamUid;
	
	/*** (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.motion_sensitivity_modify);

		actionBar = (ActionBar)findViewById(R.id.action_bar);
		actionBar.setTitle(getString(R.string.motion_sensitivity));

        actionBar.setHomeClickListener(new HomeClickListener(this));

        sensitivityLayout = (LinearLayout)findViewById(R.id.sensitivity_layout);
        sensitivitySeekBar = (SeekBar)findViewById(R.id.sensitivity_seek_bar);
        sensitivitySeekBar.setOnSeekBarChangeListener(this);
        sensitivityValue = (TextView)findViewById(R.id.sensitivity_value);

        pirLayout = (LinearLayout)findViewById(R.id.pir_layout);
        pirToggle = (ToggleButton)findViewById(R.id.pir_toggle);
        pirMessage = (TextView)findViewById(R.id.pir_motion_detector_msg);
        pirToggle.setOnClickListener(new PirToggleClickListener(this));

        // Added in onCreate and removed in onDestroy, so messages are still handled while the
        // screen is paused.
        DeviceManager.getInstance().addObserver(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();

        Intent intent = getIntent();
		if (intent != null) {
            // Missing extras default to sensitivity 0, no PIR, PIR off, and a null line state,
            // which counts as disconnected.
            final int sensitivityVal = intent.getIntExtra("SensitivityValue", 0);
            final boolean pirSupported = intent.getBooleanExtra("HasPir", false);
            final boolean pirEnabled = intent.getBooleanExtra("PirValue", false);
            final String lineState = intent.getStringExtra("LINESTATE");
            ipcamUid = intent.getStringExtra("IPCAM_UID");

            // setup sensitivity
            sensitivitySeekBar.setProgress(sensitivityVal);
            sensitivityValue.setText(formatPercentage(sensitivityVal));

            // setup pir
            if(pirSupported) {
                // Sends the sensor's cached enable code before the PIR controls are shown.
                syncPirState(ipcamUid);

                pirLayout.setVisibility(View.VISIBLE);
                pirMessage.setVisibility(View.VISIBLE);
                pirToggle.setChecked(pirEnabled);
            } else {
                pirLayout.setVisibility(View.GONE);
                pirMessage.setVisibility(View.GONE);
            }

            updateConnectionState(lineState);
        }
	}

    private void syncPirState(String deviceUid) {
        // Looks the sensor up by the camera UID held in the field; nothing is sent when the camera
        // has no sensor.
        DeviceCapability sensor = DeviceManager.getInstance().findSensorByDuid(ipcamUid);
        if (sensor != null) {
			DeviceCommandSender.getInstance().sendSensorState(deviceUid, sensor.getEnableCode());
		}
    }

    @Override
    public void update(Observable observable, Object data) {
        ServiceMessage message = (ServiceMessage)data;
        String action = message.getAction();

        if(action.equals("CONNECT_STATUS")){
            String uid = message.getField("DUID");
            String deviceType = message.getField("TYPE");
            // Only messages of type "2" for this camera are applied.
            if(deviceType.equals("2") && uid.equals(ipcamUid)){
                String state = message.getField("STATUS");
                updateConnectionState(state);
            }
        } else if (action.equals("SENSOR_CONFIG")) {
            // Passed on for any sensor; applySensorConfig drops messages that belong to other
            // sensors.
            String enableCode = message.getField("ENABLE_CODE");
            applySensorConfig(message.getField("SENSOR_UID"), enableCode);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        DeviceManager.getInstance().deleteObserver(this);
    }

    /*** (non-Javadoc)
	 * @see android.widget.SeekBar.OnSeekBarChangeListener#onProgressChanged(android.widget.SeekBar, int, boolean)
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// The label follows every change, whether it comes from the user or from setProgress,
		// while the value is sent only on release.
		sensitivityValue.setText(formatPercentage(progress));
	}

    /*** (non-Javadoc)
     * @see android.widget.SeekBar.OnSeekBarChangeListener#onStartTrackingTouch(android.widget.SeekBar)
     */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

    /*** (non-Javadoc)
     *
     * Persist SeekBar state as sensitivity value.
     * @see android.widget.SeekBar.OnSeekBarChangeListener#onStopTrackingTouch(android.widget.SeekBar)
     */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
        // Clamps to 0..100, so a progress of 120 is stored and sent as 100; the cached camera is
        // updated before the command goes out.
        final int val = Math.min(100, Math.max(0, seekBar.getProgress()));
        setSensitivity(val);
        DeviceCommandSender.getInstance().sendSensitivity(ipcamUid, val);
	}

    /**
     * Apply the change on sensor configuration, when it is for this camera's sensor.
     *
     * @param sensorUid
     * @param enableCodeStr
     */
    private void applySensorConfig(String sensorUid, String enableCodeStr) {
        DeviceCapability sensor = DeviceManager.getInstance().findSensorByDuid(ipcamUid);
        // Ignores the config when the camera has no sensor or when the sensor UID differs from the
        // camera's sensor.
        if (sensor == null || !sensor.getUid().equals(sensorUid)) return;
        // The enable code is stored first so that isPirEnabled reads the new bits.
        sensor.setEnableCode(String.valueOf(enableCodeStr));
        final boolean pirBitMaskSet = sensor.isPirEnabled();
        runOnUiThread(new PirCheckedUpdater(this, pirBitMaskSet));
    }

    /**
     * Apply the device line state if this is the current device.
     *
     * @param stateStr
     */
	private void updateConnectionState(final String stateStr) {
		// Only the exact string "1" means connected; null or any other value means disconnected.
		final boolean connected = stateStr != null && stateStr.equals("1");
        runOnUiThread(new ConnectionStateUpdater(this, connected));
	}

    private String formatPercentage(int percentage) {
        // Fills the percentage format string with the integer, for example 40.
        return getString(R.string.percentage, percentage);
    }

    private void setSensitivity(int val) {
        final Device ipcam = DeviceManager.getInstance().findIpcam(ipcamUid);
        if (ipcam != null) {
            ipcam.setSensitivity(val);
        }
    }
}
