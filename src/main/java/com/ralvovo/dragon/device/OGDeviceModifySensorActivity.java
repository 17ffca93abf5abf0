/*
 * Shows and edits the settings of one sensor, identified by the tid, duid and opuId intent extras,
 * and shows only the rows its DeviceCapability supports. onCreate gives each row a
 * SensorModifyClickListener and observes DeviceManager until onDestroy. onResume reloads the
 * extras and the stored inactivity hours. Once the background listener is connected, it rebuilds
 * the rows and, for tid "3", shows the enable code and registers for locator updates. This
 * activity observes ListStore only between onResume and onPause. update sorts each ServiceMessage
 * by type and posts view changes through runOnUiThread.
 */
package com.ralvovo.dragon.device;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvovo.device.BoolParser;
import com.ralvovo.devicemanager.DeviceCommandSender;
import com.ralvovo.devicemanager.DeviceManager;
import com.ralvovo.devicemanager.ListStore;
import com.ralvovo.devicemanager.SensorRegistry;
import com.ralvovo.devicemodel.DeviceCapability;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.HomeClickListener;
import com.ralvovo.dragon.arm.OGArmActivity;
import com.ralvovo.dragon.listener.device.SensorModifyClickListener;
import com.ralvovo.protocol.stack.service.command.data.message.ServiceMessage;
import com.ralvovo.sharpdragon.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * getHours exposes the inactivity hours read in onResume, and getMinHours is fixed at 0.
 */
public class OGDeviceModifySensorActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, DeviceModifier,Observer {

	ActionBar actionBar;
	String deviceName;
	TextView deviceNameView;
	private ViewGroup deviceNameLayout;
	private ViewGroup inactiveLayout;
	private Button removeBtn;

	private String tid;
	private String duid;
	private String opuId;
	private String lineState;
	private TextView inactiveHourView;
	/**
	 * Value of DeviceManager.getSensorValue for this duid. 0 is displayed as the away text.
	 */
	private int hours;
	private LinearLayout trioSensorsLayout;
	/**
	 * UIDs already registered with SensorRegistry. The list lives as long as the activity
	 * instance, so each sensor is registered at most once per instance.
	 */
	private List observedSensors = new ArrayList<>();
	private ViewGroup locatorIntervalLayout;
	TextView locatorIntervalValue;
	@Override
    public String getDuid(){return duid;}
	@Override
    public String getDeviceName(){return deviceName;}
	@Override
	public String getLineState() {
		return lineState;
	}
	@Override
	public void setLineState(String lineState) {
		this.lineState = lineState;
	}
	@Override
	public String getTid() {
		return tid;
	}
	@Override
	public String getOpuId() {
		return opuId;
	}

	@Override
	public int getMinHours()
	{
		return 0;
	}

	@Override
	public int getHours()
	{

		return hours;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_device_sensor);
		actionBar = (ActionBar) findViewById(R.id.action_bar);
		actionBar.setActionListener(new HomeClickListener(this));
		deviceNameView = (TextView) findViewById(R.id.deviceName);
		deviceNameLayout = (ViewGroup) findViewById(R.id.deviceNameLayout);
		deviceNameLayout.setOnClickListener(new SensorModifyClickListener(this,this));
		inactiveLayout = (ViewGroup) findViewById(R.id.inactiveLayout);
		inactiveHourView = (TextView) inactiveLayout.findViewById(R.id.inactive_hour);
		inactiveLayout.setOnClickListener(new SensorModifyClickListener(this,this));
		removeBtn = (Button) findViewById(R.id.removeBtn);
		removeBtn.setOnClickListener(new SensorModifyClickListener(this,this));
		locatorIntervalLayout = (LinearLayout) findViewById(R.id.locator_update_interval_layout);
		locatorIntervalLayout.setOnClickListener(new SensorModifyClickListener(this,this));
		locatorIntervalValue = (TextView)findViewById(R.id.locator_update_interval_value);
		trioSensorsLayout = (LinearLayout)findViewById(R.id.turn_on_trio_sensors_layout);
		trioSensorsLayout.setOnClickListener(new SensorModifyClickListener(this,this));
		findViewById(R.id.change_device_parent_layout).setOnTouchListener(new SensorParentTouchListener(this));
		DeviceManager.getInstance().addObserver(this);
	}	

	@Override
    protected void onResume()
    {
        super.onResume();
        Intent intent = getIntent();
        tid = intent.getStringExtra("tid");
        duid = intent.getStringExtra("duid");
        opuId = intent.getStringExtra("opuId");
        deviceName = DeviceManager.getInstance().getDisplayName(tid, duid);
        lineState = intent.getStringExtra("lineState");
        if(inactiveHourView != null) {
            // Example: 0 shows the away string, and 3 shows the available_hours plural text for 3.
            hours = DeviceManager.getInstance().getSensorValue(duid);
            if(hours== 0) inactiveHourView.setText(getString(R.string.away));
            else {
            	inactiveHourView.setText(getResources().getQuantityString(R.plurals.available_hours, hours, hours));
            }
        }
        deviceNameView.setText(deviceName);
        // Without the background listener the refresh is deferred. pendingRefresh makes the next
        // SERVICE_POLICY message reload the name and rebuild the rows.
        if (OGApplication.getInstance().getAppState().backgroundListener)
        {
            refreshHeader();
            syncTrioSensors();
            registerTrioSensor();
        }
        else
        {
            Log.e("OGDeviceModifySensorActivity", "onResume() not connected yet, update list and ui later.");
            pendingRefresh = true;
        }
    }
	
	private void syncTrioSensors() {
		// Only tid "3" sensors with trio sensors show the cached enable code and call
		// sendSensorEnable. Later SENSOR_CONFIG messages replace the displayed code.
		if (tid.equals("3"))
		{
			DeviceCapability sensorInfo = DeviceManager.getInstance().findSensor(duid);
			if (sensorInfo != null && sensorInfo.hasTrioSensors())
			{
				showEnableCode(getSensorEnableCode());
				DeviceCommandSender.getInstance().sendSensorEnable(opuId, duid);
			}
		}
	}

	private void registerTrioSensor() {
		
		try {
			if (tid.equals("3"))
			{
				// java.util.Observable ignores a second addObserver of the same object, so adding
				// again on every resume does not duplicate notifications. onPause removes it.
				ListStore.getInstance().addObserver(this);
				DeviceCapability sensorInfo = DeviceManager.getInstance().findSensor(duid);
				if (sensorInfo != null && sensorInfo.isLocatorCapable())
				{
					showUpdateInterval(sensorInfo.getLocatorInterval());
					// The contains check stops SensorRegistry.register from running again for the
					// same duid on later resumes.
					if (! observedSensors.contains(duid))
					{
						SensorRegistry.getInstance().register(opuId, duid);
						observedSensors.add(duid);
					}
				}
			}
		}catch(Exception e) {
			
		}
		
	}

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request code 2 is handled as on the OPU screen: success opens OGArmActivity with the CDA
        // success flag, and a cancel closes this screen.
        if (requestCode == 2 && resultCode == RESULT_OK)
        {
            Intent i = new Intent(this,OGArmActivity.class);
            i.putExtra("com.ralvovo.dragon.arm.OGArmActivity.CDASuccess", true);
            i.putExtra("com.ralvovo.dragon.arm.OGArmActivity.LeftButtonType", 1);
            startActivity(i);
        }
        else if (requestCode == 2 && resultCode == RESULT_CANCELED) {
        	finish();
        }
    }

    @Override
    protected void onPause()
    {
		// The ListStore observer is removed here and added back by registerTrioSensor on resume,
		// so ListStore messages arrive only between resume and pause. The DeviceManager observer
		// stays until onDestroy.
		try {
			super.onPause();
			Log.i("OGDeviceModifySensorActivity","onPause()");
			if (tid.equals("3")) ListStore.getInstance().deleteObserver(this);
		}catch (RuntimeException e) {
			
		}
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        DeviceManager.getInstance().deleteObserver(this);
    }


    @Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}
	
	/**
	 * Receives messages from both DeviceManager and ListStore and tells them apart only by type,
	 * without using the observable argument. Any exception is caught and printed.
	 */
	@Override
    public void update(final Observable observable, Object data)
    {
        try
        {
            ServiceMessage message = (ServiceMessage) data;
            String opuUid = "";
            String type = message.getType();
            if (type.equals("SERVICE_POLICY"))
            {
                String agentUid = message.getValue("AGENT_UID");
                // A deferred refresh reloads the display name once and clears pendingRefresh
                // before the rows are rebuilt.
                if (this.isAgentMatch(agentUid) || this.pendingRefresh)
                {
                    if (pendingRefresh)
                    {
                        deviceName = DeviceManager.getInstance().getDisplayName(tid, duid);
                        pendingRefresh = false;
                    }
                    refreshSensorUi();
                }
            }
            else if (type.equals("RENAME_DEVICE"))
            {
                deviceName = message.getValue("NAME");
                runOnUiThread(new SensorRenameRunnable(this));
            }
            else if (type.equals("REMOVE_DEVICE"))
            {
                runOnUiThread(new SensorRemoveRunnable(this));
            }
            else if (type.equals("CONNECT_STATUS"))
            {
                opuUid = message.getValue("DUID");

                if (opuUid.equals(duid))
                {
                	lineState = message.getValue("STATUS");
                	getIntent().putExtra("lineState", lineState);
                }
            }
            else if (type.equals("SENSOR_CONFIG"))
            {
            	// This local duid holds the message's SENSOR_UID and shadows the field, which is
            	// why the comparison uses this.duid.
            	String duid = message.getValue("SENSOR_UID");
            	String enableCode = message.getValue("ENABLE_CODE");
            	if (tid.equals("3"))
            	{
	            	if (duid.equals(this.duid))
	            	{
	            		// BoolParser.toDisplay turns the raw ENABLE_CODE into display text, the
	            		// same way getSensorEnableCode does for the cached value.
	            		showEnableCode(BoolParser.toDisplay(this,enableCode));
	            	}
            	}
            }
            else if (type.equals("LRG_INTERVAL"))
            {
            	String duid = message.getValue("SENSOR_UID");
            	String interval = message.getValue("INTERVAL");
            	// Unlike SENSOR_CONFIG, this is not limited to tid "3": any message whose
            	// SENSOR_UID matches updates the interval.
            	if (duid.equals(this.duid))
            	{
            		showUpdateInterval(interval);
            	}
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

	private void showEnableCode(final String enableCode) {
		runOnUiThread(new EnableCodeRunnable(this, enableCode));
	}
	private String getSensorEnableCode() {
		DeviceCapability capability = DeviceManager.getInstance().findSensor(duid);
		// Returns an empty string when the sensor is unknown or has no trio sensors.
		return (capability != null && capability.hasTrioSensors()) ?
					BoolParser.toDisplay(this, capability.getEnableCode()) : "";
	}

	private void refreshSensorUi() {
		runOnUiThread(new SensorRefreshRunnable(this));
	}

	final void refreshHeader()
    {
        deviceNameView.setText(deviceName);
        // All three optional rows are hidden first, and refreshDetails shows each one again only
        // if the capability allows it. A sensor with no capability entry therefore shows just the
        // name row and the remove button.
        inactiveLayout.setVisibility(View.GONE);
        trioSensorsLayout.setVisibility(View.GONE);
        locatorIntervalLayout.setVisibility(View.GONE);
        
        refreshDetails();
    }
	
	public void refreshDetails() {
		actionBar.setTitle(deviceName);
		removeBtn.setText(R.string.remove_sensor);
		DeviceCapability capability = DeviceManager.getInstance().findSensor(duid);
		if (capability != null && capability.isInactiveCapable()) {
			inactiveLayout.setVisibility(View.VISIBLE);
		}
		if (capability != null && capability.hasTrioSensors()) {
			trioSensorsLayout.setVisibility(View.VISIBLE);
		}
		if (capability != null && capability.isLocatorCapable()) {
			locatorIntervalLayout.setVisibility(View.VISIBLE);
		}
	}
	
	private boolean isAgentMatch(String agentUid)
    {
        // Because && binds tighter than ||, a screen whose tid is not "1" matches only when
        // agentUid equals opuId.
        return tid.equals("1") && duid.equals(agentUid) || opuId.equals(agentUid);
    }
	
	private void showUpdateInterval(String interval) {
		runOnUiThread(new UpdateIntervalRunnable(this, interval));
	}

}
