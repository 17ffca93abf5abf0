/*
 * Shows chat messages as bubbles: the user's own messages are right-aligned with one background,
 * and everyone else's are left-aligned with another. The text comes from each message's toString
 * and is red for presenter messages, black otherwise. Messages live in the caller's list, held by
 * reference, and addMessage appends to it.
 */
package com.ralvovo.dragon.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvovo.nettouch.NettouchChatMessage;
import com.ralvovo.sharpdragon.R;

import java.util.ArrayList;

public class ChatAdapter extends BaseAdapter {
    private Context context;
    private ArrayList messages;

    public ChatAdapter(Context context, ArrayList messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        // A null list passed to the constructor makes this throw NullPointerException.
        return this.messages.size();
    }

    @Override
    public Object getItem(int position) {
        return this.messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NettouchChatMessage item = (NettouchChatMessage) getItem(position);
        ChatViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new ChatViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.conference_chat_item, parent,false);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.chatmsg);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChatViewHolder) convertView.getTag();
        }

        viewHolder.textView.setText(item.toString());
        // The cast assumes the chatmsg view sits directly inside a LinearLayout in
        // conference_chat_item.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewHolder.textView.getLayoutParams();
        if (item.isMine()) {
            viewHolder.textView.setBackgroundResource(R.drawable.chatto_bg_normal);
            lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        } else {
            viewHolder.textView.setBackgroundResource(R.drawable.chatfrom_bg_normal);
            lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        }
        // Background, gravity and colour are set on every bind, overwriting whatever a recycled
        // row had.
        viewHolder.textView.setLayoutParams(lp);
        viewHolder.textView.setTextColor(item.isPresenter() ? Color.RED : Color.BLACK);

        return convertView;
    }

    public void addMessage(NettouchChatMessage message) {
        // Observers aren't notified here, so the list shows the new message only after
        // notifyDataSetChanged.
        this.messages.add(message);
    }
}
