package com.ralvovo.dragon.ui;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the views of an authorized-user row.
 */
final class AuthViewHolder {
    TextView nameText;
    TextView numberText;
    ImageView arrowView;
    final AuthListAdapter adapter;

    AuthViewHolder(AuthListAdapter adapter) {
        this.adapter = adapter;
    }
}
