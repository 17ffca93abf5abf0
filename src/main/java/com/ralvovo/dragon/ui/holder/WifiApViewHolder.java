package com.ralvovo.dragon.ui.holder;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvovo.sharpdragon.R;

/**
 * The views of a Wi-Fi list row: section header with divider, or a network row.
 */
public class WifiApViewHolder {
	public TextView header;
	public View divider;
	public View row;
	public TextView nameView;
	public CompoundButton radioButton;
	public View lockIcon;
	public ImageView signalView;
	public ImageView arrowView;

	public void bindViews(View view) {
		header = (TextView) view.findViewById(R.id.wifi_ap_header);
		divider = view.findViewById(R.id.wifi_ap_divider);
		row = view.findViewById(R.id.wifi_ap_row);
		nameView = (TextView) view.findViewById(R.id.wifi_ap_name);
		radioButton = (CompoundButton) view.findViewById(R.id.wifi_ap_radio);
		lockIcon = view.findViewById(R.id.wifi_ap_lock);
		signalView = (ImageView) view.findViewById(R.id.wifi_ap_signal);
		arrowView = (ImageView) view.findViewById(R.id.wifi_network_arrow);
	}
}
