/*
 * Lets the user pick an OPU and a start and end date, then opens the event query screen for that
 * range. Both dates are edited through one shared Calendar and three wheels. The wheel listeners
 * write the calendar back into the field chosen by editingStart, and DateFieldClickListener loads
 * a field's date into the calendar and wheels. The OPU list and the date picker are never open
 * together. submitSearch saves the range and OPU to the "date" preferences, which onResume and the
 * query screen read back.
 */
package com.ralvovo.dragon.event;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.AppUtils;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.ActionBarAction;
import com.ralvovo.dragon.ui.OpuListAdapter;
import com.ralvovo.devicemanager.DeviceManager;
import com.ralvovo.devicemanager.EventPager;
import com.ralvovo.devicemodel.DeviceInfo;
import com.ralvovo.devicemodel.OpuItem;
import com.ralvovo.device.DateFormatter;
import com.ralvovo.device.DateUtil;
import com.ralvovo.sharpdragon.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class OGStorageSearchActivity extends BaseActivity {
	private ViewGroup opuView;
	TextView opuText;
	

	AbstractWheel dayWheel;
	private AbstractWheel monthWheel;
	private AbstractWheel yearWheel;
	private ImageView expanderView;
	TextView startText;
	TextView endText;
	
	ViewGroup startView;
	ViewGroup endView;
	
	/**
	 * Shared with the wheel and field listeners, and reset to the current time on every resume.
	 */
	Calendar calendar = Calendar.getInstance();
	
	private String startDate = "";
	private String endDate = "";
	private long startMillis;
	private long endMillis;
	/**
	 * True while the start field is being edited and false for the end field; the wheel listeners
	 * use it to choose which field they update.
	 */
	boolean editingStart = true;

	/**
	 * Maps a year wheel index to a year: 100 entries, from 2000 to 2099.
	 */
	int years[];
	
	private View pickerLayout;
	ListView opuListView;
	OpuListAdapter opuAdapter;
	ArrayList opuList = new ArrayList();
	ActionBar actionBar;
	OpuItem selectedOpu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.storage_search);
		
		years = new int[100];
		for (int i =2000; i<2100; i++) {
			years[i-2000] = i; 
		}

		actionBar = (ActionBar) findViewById(R.id.action_bar);
		actionBar.addAction(ActionBarAction.Check, R.id.action_bar_check);
		actionBar.setCallback(new ActionBarListener(this));
		actionBar.setTitle(getString(R.string.search));		
					
		expanderView = (ImageView) findViewById(R.id.expanderView);

		
		opuText = (TextView) findViewById(R.id.opuText);
		opuListView = (ListView) findViewById(R.id.opuListView);
		pickerLayout = findViewById(R.id.picker_layout);
		startView = (ViewGroup) findViewById(R.id.start_view);
		endView = (ViewGroup) findViewById(R.id.end_view);
		

		ArrayList deviceList = DeviceManager.getInstance().copyDevices();
		if (deviceList != null) { 
			for (int i=0; i<deviceList.size(); i++) {
				DeviceInfo info = (DeviceInfo) deviceList.get(i);
				// The first device's OPU starts selected, which matches selectedOpu below.
				OpuItem item = new OpuItem(info.getOpuId(), info.getOpuName(), info.getOwnerUid(), i==0);
				opuList.add(item);
			}
		}
		
		// With no devices, selectedOpu stays null and the check action will not search.
		if (opuList.size() > 0) {
			selectedOpu = (OpuItem) opuList.get(0);
			opuText.setText(selectedOpu.getName());
		}

		opuAdapter = new OpuListAdapter(this, opuList);
		opuListView.setAdapter(opuAdapter);
		opuListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		opuListView.setOnItemClickListener(new OpuItemClickListener(this));

	}

	@Override
	public void onBackPressed() {
		// Back presses are ignored while the activity is already finishing.
		if(isFinishing())
			return;
		super.onBackPressed();
	}

	void setOpuListExpanded(boolean isExpanded) {
		if (isExpanded) {
			opuListView.setVisibility(View.VISIBLE);
			expanderView.setImageResource(R.drawable.expand_down_view);
			// Opening the list hides the picker; setPickerVisible(false) does not call back here,
			// so the two methods do not loop.
			setPickerVisible(false);
		
		} else {
			opuListView.setVisibility(View.GONE);
			expanderView.setImageResource(R.drawable.expand_right_view);
		}
		
	}
	
	void setPickerVisible(boolean visible) {
		if (visible) {
			pickerLayout.setVisibility(View.VISIBLE);
			setOpuListExpanded(false);
		} else {
			pickerLayout.setVisibility(View.GONE);
		}
		
		// Both fields lose their outline whenever the picker is shown or hidden; the click
		// listener then re-outlines the field being edited.
		startView.setBackgroundResource(R.drawable.rectcorner);
		endView.setBackgroundResource(R.drawable.rectcorner);
			
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		opuView = (ViewGroup) findViewById(R.id.opu_view);
		setOpuListExpanded(false);
		setPickerVisible(false);

		opuView.setOnClickListener(new OpuViewClickListener(this));
		
		calendar = Calendar.getInstance();
        startText = (TextView) startView.findViewById(R.id.startText);
		endText = (TextView) findViewById(R.id.endText);
		
		SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(this).edit();
		SharedPreferences prefs = getSharedPreferences("date", MODE_PRIVATE);
		// The saved start and end default to now when no search has been stored yet.
		startMillis = prefs.getLong("start", calendar.getTimeInMillis());
		startDate = DateUtil.formatDate(new Date(startMillis));

		endMillis = prefs.getLong("end", calendar.getTimeInMillis());
		endDate = DateUtil.formatDate(new Date(endMillis));

		ed.putString("start", startDate);
		
		startText.setText(startDate);
		
		startView.setOnClickListener(new DateFieldClickListener(this)); 
		endView.setOnClickListener(new DateFieldClickListener(this));
		endText.setText(endDate);
		
		
		yearWheel = (AbstractWheel) findViewById(R.id.yearView);
		monthWheel = (AbstractWheel) findViewById(R.id.monthView);
		dayWheel = (AbstractWheel) findViewById(R.id.dayView);

		// one wheel item per entry of years
		yearWheel.setViewAdapter(new NumericWheelAdapter(this, 2000, 2099));
		monthWheel.setViewAdapter(new NumericWheelAdapter(this, 1, 12));
		// The day wheel is sized to the current month, for example 30 items in April;
		// MonthWheelListener resizes it when the month changes.
		dayWheel.setViewAdapter(new NumericWheelAdapter(this, 1, calendar.getActualMaximum(Calendar.DATE)));
		syncWheelsToCalendar();

		
		monthWheel.addScrollingListener(new MonthWheelListener(this));
		dayWheel.addScrollingListener(new DayWheelListener(this));
		yearWheel.addScrollingListener(new YearWheelListener(this));


		yearWheel.setCyclic(true);
		dayWheel.setCyclic(true);
		monthWheel.setCyclic(true);
	}

	
	public void syncWheelsToCalendar() {
		// A year outside 2000 to 2099 leaves the year wheel where it was. For example, 15 March
		// 2024 gives year index 24, month index 2 and day index 14.
		for (int i=0; i<years.length; i++) {
			int year = calendar.get(Calendar.YEAR);
			if (years[i] == year) {
				yearWheel.setCurrentItem(i);
				break;
			}
		}
		
		int month = calendar.get(Calendar.MONTH);
		monthWheel.setCurrentItem(month);
		
		int date = calendar.get(Calendar.DAY_OF_MONTH);
		dayWheel.setCurrentItem(date-1);

	}
	
	
	public void submitSearch() {
		//call QueryEventActivity
		
		String strStart = startText.getText().toString();
		String strEnd = endText.getText().toString();
		

		try {
	
			Date start = DateUtil.parseDate(strStart);
			Date end = DateUtil.parseDate(strEnd);

			// Start is moved to 00:00:00 and end to 23:59:59 local time, so equal dates make a
			// valid one-day range.
			start.setHours(0);
			start.setMinutes(0);
			start.setSeconds(0);
			end.setHours(23);
			end.setMinutes(59);
			end.setSeconds(59);
			
			DateFormatter.format("yyyy-MM-dd",start);
			DateFormatter.format("yyyy-MM-dd",end);
			
			// Only a strict reverse order is rejected, with a message, and then nothing is saved
			// or sent.
			if (end.before(start)) {
				AppUtils.showMessage(this, getString(R.string.end_greater_start), true);
			} else {
				SharedPreferences.Editor ed = getSharedPreferences("date", MODE_PRIVATE).edit();
				ed.putLong("start", start.getTime());
				ed.putLong("end", end.getTime());
				ed.putString("opuName", selectedOpu.getName());
				ed.putString("opuId", selectedOpu.getId());
				ed.commit();
				// The old result is cleared so the query screen starts without the previous
				// search's events.
				EventPager.getInstance().clearQueryResult();
				Intent intent = new Intent(this, OGQueryEventActivity.class);
				intent.putExtra("start", "" + start.getTime());
				intent.putExtra("end", "" + end.getTime());
				intent.putExtra("opuName", selectedOpu.getName());
				intent.putExtra("opuId", selectedOpu.getId());
				intent.putExtra("ownerUid", selectedOpu.getOwnerUid());
				startActivity(intent);
				
			}
			
			
		} catch (Exception e) {
			// A date that does not parse is printed, and no search starts.
			e.printStackTrace();
		}
	}

}
