/*
 * Lists sensor uids as tappable rows that open a map screen for the tapped sensor of one opu.
 * getView resolves each uid with DeviceManager.findSensor and puts the uid on the row container's
 * tag; onClick, registered for every row, reads the tag back and, when Google Play services report
 * success, starts OGGoogleMapActivity with the opu and sensor uids as extras. If the services are
 * missing but user-recoverable, their error dialog is shown; otherwise the failure is only logged.
 */
package com.ralvovo.dragon.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.ralvovo.devicemanager.DeviceManager;
import com.ralvovo.devicemodel.DeviceCapability;
import com.ralvovo.dragon.locator.OGGoogleMapActivity;
import com.ralvovo.sharpdragon.R;

import java.util.ArrayList;

public class LocatorListAdapter extends BaseAdapter implements View.OnClickListener {
    private LayoutInflater inflater;
    /**
     * Kept by reference from the caller; elements must be String uids, since getView casts them.
     */
    private ArrayList sensorUids;
    private String opuUid;
    private final String logTag;
    private Context context;

    public LocatorListAdapter(Context context, ArrayList data, String uid){
        this.logTag = getClass().getSimpleName();
        this.context = context;
        this.sensorUids = data;
        this.opuUid = uid;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return sensorUids != null ? sensorUids.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Bounds-checked, so a position at or past the size returns null rather than throwing.
        return sensorUids != null && sensorUids.size() > position ? sensorUids.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LocatorViewHolder holder;
        if(convertView == null){
            holder = new LocatorViewHolder(this);
            convertView = inflater.inflate(R.layout.locator_item, null);
            holder.container = (LinearLayout)convertView.findViewById(R.id.disclosure_item_layout);
            holder.nameText = (TextView)convertView.findViewById(R.id.sensor_name);
            holder.valueText = (TextView)convertView.findViewById(R.id.sensor_value);

            // Stored under the R.id.sensor_name key; getView reads it back with the same key.
            convertView.setTag(R.id.sensor_name, holder);
        } else {
            holder = (LocatorViewHolder)convertView.getTag(R.id.sensor_name);
        }

        String sensorUid = (String)sensorUids.get(position);
        DeviceCapability sensor = DeviceManager.getInstance().findSensor(sensorUid);

        // When findSensor returns null, the row shows no name and its tag is cleared, so a tap
        // does nothing.
        if(sensor != null){
            // Visibility, enabled state and click listener are set on each bind that finds a
            // sensor.
            holder.container.setVisibility(View.VISIBLE);
            holder.container.setEnabled(true);
            holder.container.setOnClickListener(this);
            // Since one listener serves every row, the uid on the container's tag identifies which
            // sensor was tapped. The container is the row itself, so the holder is kept under a key.
            holder.container.setTag(sensorUid);
            holder.nameText.setText(sensor.getName());
        } else {
            holder.container.setTag(null);
            holder.nameText.setText("");
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Only the row containers registered in getView reach this branch; any other view id is
        // ignored.
        switch (v.getId()) {
            case R.id.disclosure_item_layout:
                String sensorUid = (String) v.getTag();
                if(sensorUid != null){
                    // Play services availability is checked on each tap.
                    int googlePlayServicesResVal = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);

                    if(googlePlayServicesResVal == ConnectionResult.SUCCESS){
                        Intent intent = new Intent(context, OGGoogleMapActivity.class);
                        // Passes the opu this adapter was built for along with the tapped sensor.
                        intent.putExtra("OPU_UID", this.opuUid);
                        intent.putExtra("SENSOR_UID", sensorUid);
                        context.startActivity(intent);
                    } else if (GooglePlayServicesUtil.isUserRecoverableError(googlePlayServicesResVal)) {
                        // The cast requires context to be an Activity; 10 is the request code that
                        // Activity receives when the dialog's resolution finishes.
                        GooglePlayServicesUtil.getErrorDialog(googlePlayServicesResVal, (Activity)context, 10).show();
                    } else {
                        Log.e(logTag, "No GooglePlayService avail on this phone");
                    }
                }
                break;
        }
    }
}
