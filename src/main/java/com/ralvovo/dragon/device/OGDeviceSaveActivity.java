/*
 * Lets the user edit a device's display name. The edit field is made visible and filled only when
 * the intent's type extra is "0". SaveActionListener, set on every resume, handles the action
 * bar's check action.
 */
package com.ralvovo.dragon.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.ActionBarAction;
import com.ralvovo.sharpdragon.R;

public class OGDeviceSaveActivity extends BaseActivity{
	
	EditText deviceEdit;
	String deviceTid;
	
	private ActionBar actionBar;
	/**
	 * Compared with the type extra. Any other value, or no extra at all, leaves the edit field
	 * with its layout visibility and no text set here.
	 */
	private static String TYPE_EDIT_NAME = "0";
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.save_device);
		findViewById(R.id.save_device_parent_layout).setOnTouchListener(new SaveParentTouchListener(this));
		actionBar = (ActionBar) findViewById(R.id.action_bar);
		actionBar.addAction(ActionBarAction.Check, R.id.action_bar_check);		
	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();
		String deviceName = intent.getStringExtra("display");
		deviceTid = intent.getStringExtra("tid");
		String type = intent.getStringExtra("type");
		actionBar.setTitle(getString(R.string.displayname));
		actionBar.setActionListener(new SaveActionListener(this));
		deviceEdit = (EditText)findViewById(R.id.deviceEdit);

		if(type != null && type.equals(TYPE_EDIT_NAME)) {
			deviceEdit.setVisibility(View.VISIBLE);
			deviceEdit.setText(deviceName);
		}
		
	}

}
