/*
 * Lets the user pick a sensor inactivity period from a single-choice list and sends each pick at
 * once through EventSender, using the sensor and OPU UIDs from the intent. The list has 25
 * entries, the away text followed by 1 to 24 hours, so each position equals its hour count.
 */
package com.ralvovo.dragon.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralvovo.devicemanager.EventSender;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.HomeClickListener;
import com.ralvovo.sharpdragon.R;

import java.util.ArrayList;

public class OGInactivePeriodModifyActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
	private ActionBar actionBar;
	private ListView hoursList;
	private int selectedPosition;
	private String sensorUid;
	private String opuUid;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inactive_period_modify);
		actionBar = (ActionBar) findViewById(R.id.action_bar);
		actionBar.setTitle(getString(R.string.inactive_period));
		actionBar.setActionListener(new HomeClickListener(this));

		hoursList = (ListView) findViewById(R.id.hours_list);
		String[] hours = buildHourOptions();
		hoursList.setAdapter(new ArrayAdapter(this, R.layout.simple_list_item_single_choice, hours));
		hoursList.setItemsCanFocus(false);
		hoursList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		hoursList.setOnItemClickListener(this);
	}

	private String[] buildHourOptions() {
		ArrayList options = new ArrayList();
		options.add(getString(R.string.away));
		for (int i = 1; i <= 24; i++) {
			options.add(getResources().getQuantityString(R.plurals.available_hours, i, i));
		}
		// Position 0 holds the away text, and position i, for i from 1 to 24, holds the plural
		// text for i hours.
		return (String[]) options.toArray(new String[options.size()]);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Intent intent = getIntent();
		if (intent != null)
		{
			// A missing Position extra defaults to 0, which checks the away row.
			selectedPosition = intent.getIntExtra("Position", 0);
			sensorUid = intent.getStringExtra("SENSOR_UID");
			opuUid = intent.getStringExtra("OPU_UID");
			hoursList.setItemChecked(selectedPosition, true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		selectedPosition = position;
		// Sent on every tap with no separate confirmation. For example, tapping the 5-hour row
		// sends "5".
		EventSender.getInstance().sendEvent(selectedValue(), sensorUid, opuUid);
	}

	// Position 0 ("away") is sent as -1, other positions as the hour count
	private String selectedValue() {
		if (selectedPosition == 0) {
			return String.valueOf(-1);
		}
		return String.valueOf(selectedPosition);
	}
}
