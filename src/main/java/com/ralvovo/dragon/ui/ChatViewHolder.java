package com.ralvovo.dragon.ui;

import android.widget.TextView;

/**
 * Holds the text view of a recycled chat row.
 */
final class ChatViewHolder {
    TextView textView;
}
