/*
 * Screen for history video: it inflates the history video layout, and its configuration-change
 * handler only passes the change on to the superclass.
 */
package com.ralvovo.dragon.event;

import android.content.res.Configuration;
import android.os.Bundle;

import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.sharpdragon.R;

public class OGHistoryVideoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_video_act);
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		super.onConfigurationChanged(newConfig);
	}

}
