/*
 * Lists the capabilities of one device as rows of controls: a toggle for switches, a seek bar for
 * dimmers and a button for openers. Every row takes the device's online state from DeviceManager
 * by opuUid, and a row whose capability value is "0" is treated as offline. Controls on online
 * rows get ControlClickListener, DimmerSeekBarListener or RefreshClickListener, which send
 * commands for this opuUid. Tapping an online switch row's layout opens SmartPlugActivity for that
 * capability. Row views are recycled through an AutomationViewHolder stored in each row's tag.
 */
package com.ralvovo.dragon.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralvovo.devicemanager.DeviceManager;
import com.ralvovo.devicemodel.DeviceCapability;
import com.ralvovo.devicemodel.DeviceInfo;
import com.ralvovo.dragon.automation.SmartPlugActivity;
import com.ralvovo.dragon.ui.listener.ControlClickListener;
import com.ralvovo.sharpdragon.R;

import java.util.ArrayList;

public class AutomationAdapter extends BaseAdapter implements View.OnClickListener {
    private final String tag = getClass().getSimpleName();
    private Context context;
    private LayoutInflater inflater;
    private ArrayList items;
    /**
     * Package-private because DimmerSeekBarListener reads it as the target device when it sends a
     * level.
     */
    String opuUid;

    public AutomationAdapter(Context context, ArrayList items, String opuUid) {
        this.context = context;
        this.items = items;
        this.opuUid = opuUid;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        if (this.items != null) {
            return this.items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // A null list, or a position at or past the end, yields null instead of throwing.
        if (this.items == null || this.items.size() <= position) {
            return null;
        }
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AutomationViewHolder holder;
        // Child views are looked up only when a row is first inflated. Recycled rows reuse the
        // holder from their tag, so each branch below sets visibility and state again over
        // whatever an earlier row left.
        if (convertView == null) {
            holder = new AutomationViewHolder(this);
            convertView = this.inflater.inflate(R.layout.automation_item, null);
            holder.switchText = (TextView) convertView.findViewById(R.id.switchText);
            holder.switchButton = (ToggleButton) convertView.findViewById(R.id.switchBtn);
            holder.dimmerText = (TextView) convertView.findViewById(R.id.dimmerText);
            holder.dimmerLayout = (RelativeLayout) convertView.findViewById(R.id.dimmerLayout);
            holder.switchLayout = (LinearLayout) convertView.findViewById(R.id.switchLayout);
            holder.dimmerSeekBar = (SeekBar) convertView.findViewById(R.id.dimmerSeekBar);
            holder.disclosureLayout = (LinearLayout) convertView.findViewById(R.id.disclosure_item_layout);
            holder.sensorName = (TextView) convertView.findViewById(R.id.sensor_name);
            holder.sensorValue = (TextView) convertView.findViewById(R.id.sensor_value);
            holder.openerLayout = (LinearLayout) convertView.findViewById(R.id.openerLayout);
            holder.openerText = (TextView) convertView.findViewById(R.id.openerText);
            holder.openerButton = (ImageButton) convertView.findViewById(R.id.openerBtn);
            convertView.setTag(holder);
        } else {
            holder = (AutomationViewHolder) convertView.getTag();
        }
        // getView is only asked for positions below getCount, which is 0 when items is null, so
        // items is non-null here.
        Object object = this.items.get(position);
        // The same device lookup serves every row, since all rows belong to the device with
        // opuUid.
        DeviceInfo device = DeviceManager.getInstance().findDevice(this.opuUid);
        boolean deviceOnline = false;
        if (device != null) {
            deviceOnline = device.isOnline();
        }
        DeviceCapability capability = null;
        if (object instanceof DeviceCapability) {
            capability = (DeviceCapability) object;
        }
        // Items that aren't capabilities return the recycled row unchanged.
        if (capability != null) {
            // A value of "0" greys the row out as if offline, even when the device itself is
            // online. A null value throws NullPointerException.
            if (capability.getValue().equals("0")) {
                deviceOnline = false;
            }
            String sensorState = capability.getState();
            // Exactly one of the four layouts is made visible for switch, dimmer and opener rows;
            // other rows show none.
            if (capability.isSwitch()) {
                holder.switchLayout.setVisibility(View.VISIBLE);
                holder.dimmerLayout.setVisibility(View.GONE);
                holder.disclosureLayout.setVisibility(View.GONE);
                holder.openerLayout.setVisibility(View.GONE);
                holder.switchText.setText(capability.getName());
                holder.switchButton.setBackgroundResource(R.drawable.switch_btn);
                if (!deviceOnline) {
                    holder.switchText.setTextColor(this.context.getResources().getColor(R.color.light_gray));
                    holder.switchButton.setEnabled(false);
                    // Clearing the tag makes onClick ignore taps on this offline row, even if a
                    // click listener remains from a recycled online row.
                    holder.switchLayout.setTag(null);
                } else {
                    holder.switchText.setTextColor(this.context.getResources().getColor(R.color.black));
                    holder.switchButton.setEnabled(true);
                    // Switches pass their own uid with true. SensorInVideoAdapter passes an
                    // opener's uid with false.
                    holder.switchButton.setOnClickListener(new ControlClickListener(this.context, this.opuUid, capability.getUid(), true));
                    holder.switchLayout.setOnClickListener(this);
                    holder.switchLayout.setTag(capability);
                }
                // A null or "0" state shows unchecked and any other state shows checked. This is
                // set for offline rows too.
                if (sensorState == null || sensorState.equals("0")) {
                    holder.switchButton.setChecked(false);
                } else {
                    holder.switchButton.setChecked(true);
                }
            } else if (capability.isDimmer()) {
                holder.switchLayout.setVisibility(View.GONE);
                holder.dimmerLayout.setVisibility(View.VISIBLE);
                holder.disclosureLayout.setVisibility(View.GONE);
                holder.openerLayout.setVisibility(View.GONE);
                // A missing or non-numeric state leaves the level at 0. For example, "45" gives
                // progress 45, while "abc" or null gives 0.
                int dimmerState = 0;
                try {
                    dimmerState = Integer.parseInt(sensorState);
                } catch (Exception e) {
                }
                holder.dimmerSeekBar.setProgress(dimmerState);
                holder.dimmerText.setText(capability.getName());
                if (!deviceOnline) {
                    // Offline dimmers always show 0, whatever level was reported.
                    holder.dimmerSeekBar.setProgress(0);
                    holder.dimmerText.setTextColor(this.context.getResources().getColor(R.color.light_gray));
                    holder.dimmerSeekBar.setEnabled(false);
                } else {
                    holder.dimmerSeekBar.setEnabled(true);
                    holder.dimmerText.setTextColor(this.context.getResources().getColor(R.color.black));
                    // A disabled seek bar takes no touches, so only online rows can send levels
                    // through this listener.
                    holder.dimmerSeekBar.setOnSeekBarChangeListener(new DimmerSeekBarListener(this, capability));
                }
            } else if (capability.isOpener()) {
                holder.switchLayout.setVisibility(View.GONE);
                holder.dimmerLayout.setVisibility(View.GONE);
                holder.disclosureLayout.setVisibility(View.GONE);
                holder.openerLayout.setVisibility(View.VISIBLE);
                holder.openerText.setText(capability.getName());
                if (!deviceOnline) {
                    holder.openerText.setTextColor(this.context.getResources().getColor(R.color.light_gray));
                    // The button stays enabled but does nothing once its listener is removed.
                    holder.openerButton.setOnClickListener(null);
                } else {
                    holder.openerText.setTextColor(this.context.getResources().getColor(R.color.black));
                    // Openers send to getOpenerUid, not getUid, as the capability target.
                    holder.openerButton.setOnClickListener(new RefreshClickListener(this, this.opuUid, capability.getOpenerUid()));
                }
            } else {
                // Other capability types hide the switch, dimmer and opener layouts. The
                // disclosure layout keeps whatever visibility it had.
                holder.switchLayout.setVisibility(View.GONE);
                holder.dimmerLayout.setVisibility(View.GONE);
                holder.openerLayout.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Only taps on switchLayout are handled. The capability comes from the tag that getView
        // sets on online switch rows.
        switch (v.getId()) {
            case R.id.switchLayout:
                Object tag = v.getTag();
                if (tag != null && (tag instanceof DeviceCapability)) {
                    String sensorUid = ((DeviceCapability) tag).getUid();
                    Intent intent = new Intent(this.context, SmartPlugActivity.class);
                    intent.putExtra("OPU_UID", this.opuUid);
                    intent.putExtra("SENSOR_UID", sensorUid);
                    this.context.startActivity(intent);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
