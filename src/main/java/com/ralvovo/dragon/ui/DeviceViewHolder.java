/*
 * Caches a DeviceListAdapter2 row's icon, name and arrow views, plus the owning adapter, for row
 * recycling.
 */
package com.ralvovo.dragon.ui;

import android.widget.ImageView;
import android.widget.TextView;

final class DeviceViewHolder {
    ImageView icon;
    TextView nameText;
    ImageView arrow;
    final DeviceListAdapter2 adapter;

    DeviceViewHolder(DeviceListAdapter2 adapter){
        this.adapter = adapter;
    }
}
