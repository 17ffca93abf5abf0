/*
 * Turns HistoryEvent objects into list rows with a message line and a time line. getView reuses
 * rows through a HistoryViewHolder, then looks the event code up in the EventStrings maps in a
 * fixed order (withIdEvents, valueEvents, deviceEvents, altEvents) and formats the matched string
 * resource with the device id, the event param or the title. A code found in no map is shown as
 * is, and the time line takes the event's text.
 */
package com.ralvovo.dragon.ui;

import static com.ralvovo.device.EventStrings.altEvents;
import static com.ralvovo.device.EventStrings.deviceEvents;
import static com.ralvovo.device.EventStrings.plainEvents;
import static com.ralvovo.device.EventStrings.valueEvents;
import static com.ralvovo.device.EventStrings.withIdEvents;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvovo.devicemodel.HistoryEvent;
import com.ralvovo.sharpdragon.R;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class HistoryListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Kept by reference, so the caller's list and the adapter share their contents.
	 */
	private ArrayList items;
	private LayoutInflater inflater;
	/**
	 * Device name that fills deviceEvents strings and, when the param is empty, altEvents strings.
	 */
	private String title;

	public HistoryListAdapter(Context context, ArrayList items, String title){
		this.context = context;
		this.title = title;
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HistoryViewHolder holder;
        String text, time, param;
		if(convertView == null){
			holder = new HistoryViewHolder(this);
			// Passing the parent with false gives the row the parent's layout params without
			// attaching it; the ListView attaches it.
			convertView = inflater.inflate(R.layout.history_list, parent, false);
			holder.firstLine = (TextView)convertView.findViewById(R.id.firstLine);
			holder.thirdLine = (TextView)convertView.findViewById(R.id.thirdLine);
			convertView.setTag(holder);
		} else {
            holder = (HistoryViewHolder)convertView.getTag();
        }

		HistoryEvent event = (HistoryEvent)items.get(position);
		if(event!= null){
            String code = event.getCode();
            time = event.getText();
            param = event.getParam();
            String deviceId = event.getDeviceId();

			// When code is empty, neither line is set, so a recycled row keeps the text it had
			// before.
			if(!StringUtils.isEmpty(code)){
                // A code present in several maps takes the first matching branch in this chain.
                if (withIdEvents.containsKey(code)) {
                    text = String.format(context.getString(R.string.event_and_id), deviceId);
                    holder.firstLine.setVisibility(View.VISIBLE);
                    holder.firstLine.setText(text);
                } else if(valueEvents.containsKey(code)){
				    int id;
                    // With an empty param the code is looked up in plainEvents instead, so each
                    // valueEvents code needs a plainEvents entry too; unboxing a missing entry
                    // throws NullPointerException.
                    if(!StringUtils.isEmpty(param)){
                        id = valueEvents.get(code);
                        text = String.format(context.getString(id), param);
                    } else {
                        id = plainEvents.get(code);
                        text = context.getString(id);
                    }
                    holder.firstLine.setText(text);
                    holder.firstLine.setVisibility(View.VISIBLE);
                }else if(deviceEvents.containsKey(code)){
                    int id = deviceEvents.get(code);
                    text = String.format(context.getString(id), title);
                    holder.firstLine.setVisibility(View.VISIBLE);
                    holder.firstLine.setText(text);
                } else if(altEvents.containsKey(code)){
                    int id;
                    holder.firstLine.setVisibility(View.VISIBLE);
                    id = altEvents.get(code);
                    // When param is empty, the device title fills the placeholder instead.
                    param = !StringUtils.isEmpty(param) ? param : title;
                    text = String.format(context.getString(id), param);
                    holder.firstLine.setText(text);
                }  else {
					holder.firstLine.setText(code);
				}
                // Set for every non-empty code, whichever branch built the first line.
                holder.thirdLine.setText(time);
			}
		}

		return convertView;
	}
}
