/*
 * Shows one row per AuthItem, with its label and number drawn in black when the status is "1" and
 * in gray otherwise. The constructor takes its own copy of the list and reads the compact-mode
 * setting once. getView then binds rows from that copy, reusing inflated rows through an
 * AuthViewHolder kept in each row's tag. Each bind attaches a fresh AuthArrowClickListener for the
 * row's item and tags the name view with a key built from the device uid and the item's number.
 */
package com.ralvovo.dragon.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvovo.devicemodel.AuthItem;
import com.ralvovo.dragon.AppUtils;
import com.ralvovo.sharpdragon.R;

import java.util.ArrayList;

public class AuthListAdapter extends BaseAdapter {
    Context context;
    String opuUid;
    private ArrayList items;
    private LayoutInflater inflater;
    private boolean compactMode = false;
    
    public AuthListAdapter(final Context context, ArrayList items, String opuUid) {
        super();
        this.context = context;
        this.opuUid = opuUid;
        if(items != null) {
            // ArrayList.clone gives a shallow copy, so adding or removing items in the caller's
            // list later does not change the rows. A null list leaves items null, and getCount
            // then reports 0.
            this.items = (ArrayList) items.clone();
        }
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The setting is read only here, so a later change shows up only in a newly created
        // adapter.
        if(AppUtils.isCompactMode(context)) {
            compactMode = true;
        }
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
        AuthViewHolder holder = null;
        
        // A new row is inflated only when the list has no view to recycle. Otherwise the holder
        // saved in the recycled row's tag supplies its child views without another findViewById.
        if(convertView == null) {
            holder = new AuthViewHolder(this);
            convertView = inflater.inflate(R.layout.auth_item, null);

            holder.nameText = (TextView) convertView.findViewById(R.id.nameText);
            holder.numberText = (TextView) convertView.findViewById(R.id.numberText);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.arrowView);          
            
            convertView.setTag(holder);
        } else {
            holder = (AuthViewHolder) convertView.getTag();
        }
        
        AuthItem authItem = (AuthItem) items.get(position);
        
        holder.nameText.setText(authItem.getLabel(compactMode));
        holder.numberText.setText(authItem.getNumber());
        // The listener is replaced on every bind because a recycled row may last have shown a
        // different item.
        holder.arrowView.setOnClickListener(new AuthArrowClickListener(this, authItem));
        
        // Calling equals on the literal means a null status falls to the gray branch instead of
        // throwing.
        if("1".equals(authItem.getStatus())) {
            holder.nameText.setTextColor(Color.BLACK);
            holder.numberText.setTextColor(Color.BLACK);
        } else {
            holder.nameText.setTextColor(Color.GRAY);
            holder.numberText.setTextColor(Color.GRAY);
        }
        
        // For example, uid "A1" and number "555" give the tag "A1_555".
        holder.nameText.setTag(opuUid + "_" + authItem.getNumber());
        
        return convertView;
    }
}
