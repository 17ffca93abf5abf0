package com.ralvovo.dragon.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvovo.model.AgentItem;

import java.util.ArrayList;

/**
 * Single-choice rows of the speed-test targets; setEnabled locks all rows while a test runs.
 */
public class AgentAdapter extends ItemListAdapter<AgentItem> {
    private boolean enabled = true;

    public AgentAdapter(Context context, ArrayList<AgentItem> items) {
        super(context, items);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) (convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        row.setText(items.get(position).getName());
        row.setEnabled(enabled);
        return row;
    }
}
