/*
 * Lists one device's capabilities, showing only sensors and thermostats with their temperature.
 * Tapping an enabled row opens the thermostat or the sensor settings screen. Ownership for the
 * launch extra is worked out once in the constructor from the app state. Whether a row is enabled
 * is worked out again at every bind, from DeviceManager's isMine and the capability state. Other
 * capability types still count as rows but are hidden.
 */
package com.ralvovo.dragon.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvovo.devicemanager.DeviceManager;
import com.ralvovo.device.TemperatureUtils;
import com.ralvovo.devicemodel.DeviceCapability;
import com.ralvovo.devicemodel.DeviceInfo;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.dragon.temperature.OGNetXThermostatSettingsActivity;
import com.ralvovo.dragon.temperature.OGTrioSensorSettingsActivity;
import com.ralvovo.sharpdragon.R;

import java.util.ArrayList;

public class AutomationSensorAdapter extends BaseAdapter implements View.OnClickListener {
	private final String tag = getClass().getSimpleName();
    private LayoutInflater inflater;
	private Context context;
	private ArrayList items;
	/**
	 * Stays null when no device matches the uid at construction time.
	 */
	private Boolean isMine;
	private String opuUid;

	public AutomationSensorAdapter(Context context, ArrayList items, String opuUid) {
		super();
		this.context = context;
		this.items = items;
		this.opuUid = opuUid;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		DeviceInfo deviceInfo = DeviceManager.getInstance().findDevice(this.opuUid);
		if(deviceInfo != null) {
			isMine = OGApplication.getInstance().getAppState().isOpuOwner(deviceInfo.getOwnerUid());
		}
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A position past the end returns null instead of throwing.
		return (items != null && items.size() > position) ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null) {
			holder = new ViewHolder(this);
			convertView = inflater.inflate(R.layout.automation_item, null);
			
			holder.layout = (LinearLayout) convertView.findViewById(R.id.disclosure_item_layout);
			holder.nameView = (TextView) convertView.findViewById(R.id.sensor_name);
			holder.valueView = (TextView) convertView.findViewById(R.id.sensor_value);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Object object = items.get(position);
		DeviceInfo deviceInfo = DeviceManager.getInstance().findDevice(opuUid);
		// A row starts enabled only when the device is found and marked as mine.
		boolean isEnabled = (deviceInfo != null) ? deviceInfo.isMine() : false;
		DeviceCapability capability = (object instanceof DeviceCapability) ? (DeviceCapability) object : null;
		// The row is hidden first so that a recycled view bound to a non-sensor item, or to an
		// object that is not a DeviceCapability, shows nothing left over from earlier.
		holder.layout.setVisibility(View.GONE);
		
		if (capability != null) {
			// A state of "0" greys the row out even on an owned device.
			if(capability.getState().equals("0")) isEnabled = false;
			// Only sensor and thermostat capabilities are bound and shown.
			if(capability.isSensor() || capability.isThermostat()) {
				holder.layout.setVisibility(View.VISIBLE);
				holder.nameView.setText(capability.getName());
				holder.valueView.setText(formatValue(capability.getRawValue(), capability.getUid()));
				
				// setEnabled(false) stops clicks, so a listener and tag left by an earlier bind of
				// this recycled row are not acted on.
				if(!isEnabled) {
					holder.nameView.setTextColor(context.getResources().getColor(R.color.light_gray));
					holder.valueView.setTextColor(context.getResources().getColor(R.color.light_gray));
					holder.layout.setEnabled(false);
				} else {
					holder.nameView.setTextColor(context.getResources().getColor(R.color.black));
					holder.valueView.setTextColor(context.getResources().getColor(R.color.black));
					holder.layout.setEnabled(true);
					holder.layout.setOnClickListener(this);
					// One listener serves all rows, so the tag is what tells onClick which
					// capability was tapped.
					holder.layout.setTag(capability);
				}
			}
		}
		
		return convertView;
	}
	
	/**
	 * Formats a temperature value with its unit, converting it to Celsius
	 * when the capability is set to show Celsius.
	 * 
	 * @param rawValue - value to format, may be null.
	 * @param capabilityUid - uid of the capability the value belongs to.
	 */
	private String formatValue(String rawValue, String capabilityUid) {
		// A null raw value gives an empty string. Otherwise the unit follows the capability's
		// setting: for example, "72" with Fahrenheit becomes "72" plus the fahrenheit string, and
		// the number is left unconverted.
		String displayValue = "";
		if(rawValue != null) {
			boolean degC = TemperatureUtils.isCelsius(context, capabilityUid);
			if(degC) {
				rawValue = TemperatureUtils.toCelsius(rawValue);
			}
			int tempUnit = degC ? R.string.celsius : R.string.fahrenheit;
			displayValue = rawValue + context.getResources().getString(tempUnit);
		}
		
		return displayValue;
	}

	@Override
	public void onClick(View view) {
		// Only taps on the row layout are handled; other views' clicks fall through and do
		// nothing.
		switch(view.getId()) {
			case R.id.disclosure_item_layout:
				Object object = view.getTag();
				if(object != null && object instanceof DeviceCapability) {
					Intent i = null;
					// A thermostat opens thermostat settings; any other capability opens sensor
					// settings.
					if(((DeviceCapability)object).isThermostat()) {
						i = new Intent(context, OGNetXThermostatSettingsActivity.class);
					} else {
						i = new Intent(context, OGTrioSensorSettingsActivity.class);
					}
					i.putExtra("OPU_UID", opuUid);
					i.putExtra("SENSOR_UID", ((DeviceCapability)object).getUid());
					// This is the owner check from the constructor, not the isEnabled value used
					// to colour the row.
					i.putExtra("IS_MINE", isMine);
					context.startActivity(i);
				}
				break;
		}
	}
}
