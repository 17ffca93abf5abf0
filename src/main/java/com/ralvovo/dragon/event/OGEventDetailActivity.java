/*
 * Activity that only sets the event_detail_act layout; all the work on the event is done by the
 * fragment that layout holds.
 */
package com.ralvovo.dragon.event;

import android.os.Bundle;

import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.sharpdragon.R;

/**
 * Hosts OGEventDetailFragment, which shows the event of the "event" extra.
 */
public class OGEventDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_detail_act);
    }
}
