/*
 * Shows the release introduction with the current version name appended to the version label, and
 * closes when its cancel area is clicked.
 */
package com.ralvovo.dragon;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralvovo.devicemanager.AppConfig;
import com.ralvovo.sharpdragon.R;

public class OGNewReleaseIntro extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.new_release_intro);
		
		TextView intro2 = (TextView)findViewById(R.id.intro_2);
        intro2.setText(this.getString(R.string.version) + " " + AppConfig.getInstance().getVersionName());
        
	}
	
	/**
	 * Any view other than relative_layout_cda_cancel leaves the screen open.
	 */
	public void onCancelClick(View view) {
	        switch (view.getId())
	        {
		        case R.id.relative_layout_cda_cancel:
		        	finish();
		            break;	        	
	        }
	}	
}
