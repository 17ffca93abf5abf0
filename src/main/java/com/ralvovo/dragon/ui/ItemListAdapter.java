package com.ralvovo.dragon.ui;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * A list adapter over an ArrayList of rows (none while it is null); subclasses bind the views.
 */
public abstract class ItemListAdapter<T> extends BaseAdapter {
    protected final Context context;
    protected final ArrayList<T> items;

    protected ItemListAdapter(Context context, ArrayList<T> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
