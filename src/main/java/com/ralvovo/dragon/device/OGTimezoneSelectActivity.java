/*
 * Lists every time zone ID known to the Java runtime in a single-choice list and asks for
 * confirmation before changing the OPU's time zone. onResume reads OPU_UID and TIMEZONE from the
 * intent, then checks and scrolls to the matching row. A tap opens a confirm dialog with a
 * TimezoneConfirmListener. saveTimezone sends the value held in the timezone field and stores it
 * in DeviceManager.
 */
package com.ralvovo.dragon.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.ralvovo.devicemanager.DeviceCommandSender;
import com.ralvovo.devicemanager.DeviceManager;
import com.ralvovo.dragon.AppUtils;
import com.ralvovo.dragon.ui.ListSelectActivity;
import com.ralvovo.sharpdragon.R;

import java.util.TimeZone;

public class OGTimezoneSelectActivity extends ListSelectActivity {

	private static final String TAG = OGTimezoneSelectActivity.class.getSimpleName();
	String[] timezoneIds;
	private String opuUid;
	String timezone = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getToolbar().setTitle(getString(R.string.time_zone));
		
		// List positions index straight into this array.
		timezoneIds = TimeZone.getAvailableIDs();
		
		getListView().setAdapter(new ArrayAdapter<>(this, R.layout.simple_list_item_single_choice, timezoneIds));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		Intent intent = getIntent();
		if (intent != null) {
			opuUid = intent.getStringExtra("OPU_UID");
			timezone = intent.getStringExtra("TIMEZONE");
			selectTimezone(timezone);
		}
	}
	
	final void selectTimezone(String timezone){
		try{
			for(int i=0; i<timezoneIds.length; i++){
				String id = timezoneIds[i];
				// A null timezone throws here and is swallowed, so no row is checked; an unknown
				// ID also leaves every row unchecked.
				if(timezone.equals(id)){
					getListView().setItemChecked(i, true);
					getListView().setSelection(i);
					break;
				}
			}
		}catch(Exception ex){}
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		if (position >= 0 && position < timezoneIds.length) {
			confirmTimezone(position);
		}
	}
	
	private void confirmTimezone(int position){
		// Re-checks the row of the current zone, undoing the tap's check while the dialog is open.
		selectTimezone(timezone);

		AppUtils.createConfirmDialog(this, R.string.notic, R.string.change_time_zone, R.string.yes, R.string.no,
				new TimezoneConfirmListener(this, position)).show();
	}
	
	final void saveTimezone(){
		try {
			DeviceCommandSender.getInstance().sendTimezone(opuUid, timezone);
			DeviceManager.getInstance().setDeviceTimezone(opuUid, timezone);
		} catch (Exception ex) {
		}
	}
}
