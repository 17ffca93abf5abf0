/*
 * Lists one device's capabilities as compact rows for a video screen. Switches get a named toggle,
 * openers get a named button, and other capability types get an empty row. Enabled state comes
 * from each capability's own isEnabled, not from the device's online state. Enabled controls get a
 * ControlClickListener for the opuUid. Rows recycle views through a SensorInVideoViewHolder kept
 * in each row's tag.
 */
package com.ralvovo.dragon.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralvovo.devicemodel.DeviceCapability;
import com.ralvovo.dragon.ui.listener.ControlClickListener;
import com.ralvovo.sharpdragon.R;

import java.util.ArrayList;

public class SensorInVideoAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private String opuUid;
    private ArrayList items;

    public SensorInVideoAdapter(Context context, String opuUid, ArrayList items) {
        this.context = context;
        this.opuUid = opuUid;
        this.items = items;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // Unlike getCount, this has no null check: a null list or an out-of-range position throws.
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SensorInVideoViewHolder holder;

        if (convertView == null) {
            holder = new SensorInVideoViewHolder(this);
            convertView = this.inflater.inflate(R.layout.automation_sensor_in_video_item, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.switchName);
            holder.switchButton = (ToggleButton) convertView.findViewById(R.id.switchBtn);
            holder.openerButton = (ImageButton) convertView.findViewById(R.id.openerBtn);
            convertView.setTag(holder);
        } else {
            holder = (SensorInVideoViewHolder) convertView.getTag();
        }

        Object object = this.items.get(position);
        // Non-capability items return the recycled row as is, so it may still show an earlier
        // capability.
        if (!(object instanceof DeviceCapability)) {
            return convertView;
        }
        DeviceCapability capability = (DeviceCapability) object;
        if (!capability.isSwitch()) {
            if (capability.isOpener()) {
                holder.nameText.setVisibility(View.VISIBLE);
                holder.nameText.setText(capability.getName());
                holder.switchButton.setVisibility(View.GONE);
                holder.openerButton.setVisibility(View.VISIBLE);
                if (capability.isEnabled()) {
                    holder.nameText.setTextColor(this.context.getResources().getColor(R.color.black));
                    holder.openerButton.setEnabled(true);
                    // Openers send to getOpenerUid with false, while switches below send to getUid
                    // with true.
                    holder.openerButton.setOnClickListener(new ControlClickListener(this.context, this.opuUid, capability.getOpenerUid(),false));
                } else {
                    holder.nameText.setTextColor(this.context.getResources().getColor(R.color.light_gray));
                    // A disabled button ignores taps, even if a listener remains from a recycled
                    // row.
                    holder.openerButton.setEnabled(false);
                }
            }else{
                // Capabilities that are neither switch nor opener hide all three views, leaving an
                // empty row.
                holder.nameText.setVisibility(View.GONE);
                holder.switchButton.setVisibility(View.GONE);

                holder.openerButton.setVisibility(View.GONE);
            }
        } else {
            // A null state makes the equals check below throw NullPointerException.
            holder.nameText.setVisibility(View.VISIBLE);
            holder.nameText.setText(capability.getName());
            holder.switchButton.setVisibility(View.VISIBLE);
            holder.openerButton.setVisibility(View.GONE);
            // Any state other than "0" shows checked, whether or not the capability is enabled.
            holder.switchButton.setChecked(!capability.getState().equals("0"));
            if (capability.isEnabled()) {
                holder.nameText.setTextColor(this.context.getResources().getColor(R.color.black));
                holder.switchButton.setEnabled(true);
                holder.switchButton.setOnClickListener(new ControlClickListener(this.context, this.opuUid, capability.getUid(),true));
            } else {
                holder.nameText.setTextColor(this.context.getResources().getColor(R.color.light_gray));
                holder.switchButton.setEnabled(false);
            }
        }
        return convertView;
    }
}
