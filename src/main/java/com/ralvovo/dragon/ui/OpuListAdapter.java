package com.ralvovo.dragon.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvovo.devicemodel.OpuItem;

import java.util.ArrayList;

/**
 * Rows of the OPUs to search, the selected one ticked.
 */
public class OpuListAdapter extends ItemListAdapter {

    public OpuListAdapter(Context context, ArrayList items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        if (row == null)
            row = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        OpuItem item = (OpuItem) items.get(position);
        TextView text = (TextView) row;
        text.setText(item.getName());
        text.setCompoundDrawablesWithIntrinsicBounds(0, 0, item.isSelected() ? android.R.drawable.checkbox_on_background : 0, 0);
        return row;
    }
}
