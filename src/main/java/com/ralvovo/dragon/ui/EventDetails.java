package com.ralvovo.dragon.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvovo.devicemodel.EventItem;
import com.ralvovo.devicemodel.IpcamInfo;
import com.ralvovo.sharpdragon.R;

import java.util.ArrayList;

/**
 * Rows of an event's cameras (IpcamInfo): the camera name, and whether a video or only a
 * snapshot was kept.
 */
public class EventDetails extends ItemListAdapter {
	final EventItem event;

	public EventDetails(Context context, ArrayList events, EventItem event) {
		super(context, events);
		this.event = event;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		IpcamInfo info = (IpcamInfo) getItem(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(info.getName());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(info.isRecording() ? R.string.video : R.string.snapshot);
		return convertView;
	}
}
