/*
 * Shows a list of devices, each row with a camera icon, its name and an arrow. getView reuses rows
 * through a DeviceViewHolder kept in the row's tag, picks one of four icons from
 * DeviceManager.isSensorOn and the device's online state, and shows the arrow only when the app
 * state reports the opu's uid as active. Since the opu is fixed per adapter, every row shows or
 * hides the arrow together.
 */
package com.ralvovo.dragon.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvovo.devicemanager.DeviceManager;
import com.ralvovo.devicemodel.Device;
import com.ralvovo.devicemodel.DeviceInfo;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.sharpdragon.R;

import java.util.ArrayList;

public class DeviceListAdapter2 extends BaseAdapter {
    private Context context;
    private ArrayList devices;
    private LayoutInflater inflater;
    private DeviceInfo opu;

    public DeviceListAdapter2(Context context, ArrayList devices, DeviceInfo opu){
        this.context = context;
        // ArrayList.clone is shallow, so the adapter keeps its own order and size while sharing
        // the Device objects.
        this.devices = (ArrayList)devices.clone();
        this.opu = opu;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        DeviceViewHolder holder;
        if(convertView == null){
            holder = new DeviceViewHolder(this);
            convertView = inflater.inflate(R.layout.cda_item_list, null);
            holder.icon = (ImageView)convertView.findViewById(R.id.device_icon);
            holder.nameText = (TextView)convertView.findViewById(R.id.displayText);
            holder.arrow = (ImageView)convertView.findViewById(R.id.arrawView);
            convertView.setTag(holder);
        } else {
            holder = (DeviceViewHolder)convertView.getTag();
        }

        Device currentDevice = (Device)devices.get(position);

        int id;

        // For example, a device whose sensor is on but which is offline gets
        // device_pir_camera_offline, while one with the sensor off that is online gets
        // device_camera.
        if(DeviceManager.getInstance().isSensorOn(currentDevice.getUid())) {
            id = currentDevice.isOnline() ? R.drawable.device_pir_camera : R.drawable.device_pir_camera_offline;
        } else {
            id  = currentDevice.isOnline() ? R.drawable.device_camera : R.drawable.device_camera_offline;
        }

        holder.icon.setImageResource(id);
        // Reset on every bind, since a recycled row may still show the arrow from a position bound
        // earlier.
        holder.nameText.setVisibility(View.VISIBLE);
        holder.arrow.setVisibility(View.GONE);
        convertView.setBackgroundResource(android.R.color.transparent);


        if (OGApplication.getInstance().getAppState().isActive(opu.getUid())){
            holder.arrow.setVisibility(View.VISIBLE);
        }

        holder.nameText.setText(currentDevice.getName());
        // The uid on the name view's tag identifies the device without needing the position.
        holder.nameText.setTag(currentDevice.getUid());

        return convertView;
    }

    @Override
    public int getCount() {
        return devices != null ? devices.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
