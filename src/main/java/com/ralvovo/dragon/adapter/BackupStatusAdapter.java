/*
 * List adapter that shows each BackupStatusItem in the platform two-line row, with the name above
 * the message.
 */
package com.ralvovo.dragon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvovo.devicemodel.BackupStatusItem;
import com.ralvovo.dragon.ui.ItemListAdapter;

import java.util.ArrayList;

/**
 * Rows of the backup status of each device: its name and its message.
 */
public class BackupStatusAdapter extends ItemListAdapter {

	public BackupStatusAdapter(Context context, ArrayList items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; a new row is inflated only when the list has none to
		// hand over.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		// Every element must be a BackupStatusItem; any other type throws ClassCastException here.
		BackupStatusItem item = (BackupStatusItem) items.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getName());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(item.getMessage());
		return convertView;
	}
}
