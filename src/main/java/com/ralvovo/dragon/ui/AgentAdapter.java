package com.ralvovo.dragon.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvovo.model.AgentItem;

import java.util.ArrayList;

/**
 * Single-choice rows of the speed-test targets; setEnabled locks all rows while a test runs.
 */
public class AgentAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<AgentItem> items;
    private boolean enabled = true;

    public AgentAdapter(Context context, ArrayList<AgentItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        notifyDataSetChanged();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return enabled;
    }

    @Override
    public boolean isEnabled(int position) {
        return enabled;
    }

    @Override
    public int getCount() {
        return items.size();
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
        TextView row = (TextView) (convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        row.setText(items.get(position).getName());
        row.setEnabled(enabled);
        return row;
    }
}
