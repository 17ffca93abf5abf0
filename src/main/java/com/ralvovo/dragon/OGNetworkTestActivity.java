/*
 * Lets the user pick one device from a list and run a network speed test against it, showing ping,
 * download and upload results as they arrive. SpeedTestManager reports progress as SpeedTestEvent
 * objects to update, which forwards each one to uiHandler as a message whose what is the event
 * type; handleTestMessage turns these types into text and re-enables the controls when a test
 * ends. Observation runs only between onResume and onPause, and onPause also resets the manager.
 */
package com.ralvovo.dragon;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvovo.devicemanager.AppConfig;
import com.ralvovo.devicemanager.DeviceManager;
import com.ralvovo.devicemanager.SpeedTestManager;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.HomeClickListener;
import com.ralvovo.dragon.ui.AgentAdapter;
import com.ralvovo.model.AgentItem;
import com.ralvovo.devicemodel.Device;
import com.ralvovo.devicemodel.DeviceInfo;
import com.ralvovo.devicemodel.SpeedTestEvent;
import com.ralvovo.sharpdragon.R;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class OGNetworkTestActivity extends BaseActivity implements Observer {

	private Button testButton;
	private ListView agentList;
	private TextView pingResultText;
	private TextView downloadResultText;
	private TextView uploadResultText;
	TextView waitText;
	private LinearLayout resultLayout;

	private AgentAdapter agentAdapter;

	private UiHandler uiHandler;
	
	private ActionBar actionBar;

	private boolean isRestricted = false;
	
	public OGNetworkTestActivity() {
		testMode = 1;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.network_test);
		
		actionBar =  (ActionBar)findViewById(R.id.action_bar);
		actionBar.setTitle(getString(R.string.network_speed_test));
		actionBar.setHomeListener(new HomeClickListener(this));

		agentList = (ListView) findViewById(R.id.agentListView);
		testButton = (Button) findViewById(R.id.test_button);
		pingResultText = (TextView) findViewById(R.id.ping_result_text);
		downloadResultText = (TextView) findViewById(R.id.download_result_text);
		uploadResultText = (TextView) findViewById(R.id.upload_result_text);
		waitText = (TextView) findViewById(R.id.wait_text);
		resultLayout = (LinearLayout) findViewById(R.id.result_layout);

		uiHandler = new UiHandler(this);
		
		// A locked configuration hides the diagnostic progress strings in handleTestMessage.
		isRestricted = AppConfig.getInstance().isConfigLocked();
		
		// Created on the UI thread in onCreate, so runnables posted to it, such as speedTestTick,
		// run on that thread.
		handler = new Handler();
		
		speedTestTick = new SpeedTickRunnable(this);
	}

	@Override
	protected void onResume() {

		super.onResume();

		SpeedTestManager.getInstance().addObserver(this);

		// load agent
		ArrayList<AgentItem> agentItems = buildAgentList();
		agentAdapter = new AgentAdapter(this, agentItems);
		agentList.setAdapter(agentAdapter);

		uiHandler.attach(this);

		// Every resume starts from an idle screen: button enabled, result texts empty, result area
		// hidden, list selectable.
		testButton.setEnabled(true);

		// clear message
		waitText.setText("");
		pingResultText.setText("");
		downloadResultText.setText("");
		uploadResultText.setText("");
		resultLayout.setVisibility(View.INVISIBLE);
		
		agentAdapter.setEnabled(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		SpeedTestManager.getInstance().deleteObserver(this);
		SpeedTestManager.getInstance().reset();
	}

	/**
	 * Hands the event to uiHandler instead of touching views here; data that is not a
	 * SpeedTestEvent fails the cast and is dropped.
	 */
	@Override
	public void update(Observable observable, Object data) {
		try
		{
			SpeedTestEvent msg = (SpeedTestEvent) data;
			uiHandler.sendMessage(Message.obtain(uiHandler, msg.type, msg));
		}
		catch(Exception e)
		{
		}
	}

	/**
	 * A device flagged as an IP camera adds itself with ipcam true, then each enabled camera under
	 * any device adds an entry with ipcam false. Example: an IP camera device with two cameras,
	 * one disabled, yields two entries. An exception stops the scan and returns the entries
	 * collected so far.
	 */
	private ArrayList<AgentItem> buildAgentList() {

		ArrayList<AgentItem> agents = new ArrayList<AgentItem>();
		try
		{
			ArrayList<DeviceInfo> list = DeviceManager.getInstance().copyDevices();

			for (int i = 0; i < list.size(); i++) {

				DeviceInfo device = list.get(i);
				// network cam
				if (device.isIpcam()) {
					AgentItem agent = new AgentItem();
					agent.setIpcam(true);
	
					agent.setUid(device.getUid());
					agent.setName(device.getName());
					agents.add(agent);
				}
				// hbr camera
				ArrayList<Device> cameraList = device.getDevices();
				for (int j = 0; j < cameraList.size(); j++) {
	
					Device camera = cameraList.get(j);
					if (!camera.isEnabled()) {
						continue;
					}
	
					AgentItem agent = new AgentItem();
					agent.setIpcam(false);
	
					agent.setUid(camera.getUid());
					agent.setName(camera.getName());
					agents.add(agent);
				}
			}
		}
		catch(Exception e)
		{
		}

		return agents;
	}

	public void onTestClicked(View view) {

		try
		{
			// getCheckedItemPosition returns -1 when nothing is checked, which leads to the toast
			// branch below.
			int position = agentList.getCheckedItemPosition();
			
			// clear data
			waitText.setText("");
			pingResultText.setText("");
			downloadResultText.setText("");
			uploadResultText.setText("");
	
			if (position >= 0 && position < agentAdapter.getCount()) 
			{
				AgentItem agent = (AgentItem) agentAdapter.getItem(position);
	
				// Button and list stay disabled until event 16 or 17, or showSessionTimeout,
				// enables them again.
				testButton.setEnabled(false);
				agentAdapter.setEnabled(false);
				
				testButton.setTextColor(getResources().getColorStateList(R.color.light_gray));
				
				resultLayout.setVisibility(View.VISIBLE);
				// start test
				SpeedTestManager.getInstance().startTest(agent.getUid(), agent.isIpcam());

				// start init ticker, timer
				handler.removeCallbacks(speedTestTick);
				// The earlier tick is removed first so only one ticker runs; testStartTime records
				// the start in wall-clock milliseconds.
				testStartTime = System.currentTimeMillis();
				handler.postDelayed(speedTestTick, 1000); // initial is one second
			} 
			else 
			{
				Toast.makeText(this, getString(R.string.please_select_one), Toast.LENGTH_SHORT).show();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Event types map to fields: 4 and 5 show msg.value as ping, 10 and 11 show msg.host as
	 * download, 13 and 14 show msg.detail as upload, 1 shows a waiting text, and any type not
	 * listed is ignored.
	 */
	public void handleTestMessage(SpeedTestEvent msg) {
		
		try 
		{
			switch (msg.type) 
			{
			case 1:
				waitText.setText(R.string.gathering_info);
				break;
	
			case 2:
				
				// Raw diagnostic strings like this one are shown only when the configuration is
				// not locked.
				if(!isRestricted)
					waitText.setText("START_TEST_ACK");
				break;
	
			case 4:
			case 5:
				pingResultText.setText(msg.value);
				break;
	
			case 6:
				if(!isRestricted)
					waitText.setText("hbr connecting " + msg.hbrUid);
				break;
	
			case 7:
				if(!isRestricted)
					waitText.setText("hbr connected " + msg.hbrUid);
				break;
				
			case 8:
				if(!isRestricted)
					waitText.setText("hbr registering " + msg.hbrUid);
				break;
	
			case 9:
				if(!isRestricted)
					waitText.setText("hbr registered " + msg.hbrUid);
				break;
	
			case 10:
			case 11:
				downloadResultText.setText(msg.host);
				break;
	
			case 13:
			case 14:
				uploadResultText.setText(msg.detail);
				break;
	
			// Sends a test report for that agent, then overwrites the progress text with
			// test_completed in the same call and restores the controls as type 17 does.
			case 16:// one agent complete
				if(!isRestricted)
					waitText.setText("hbr done one " + msg.hbrUid);
				SpeedTestManager.getInstance().sendTestReport(this, msg.hbrUid);
	
				waitText.setText(R.string.test_completed);
				testButton.setEnabled(true);
				
				testButton.setTextColor(Color.WHITE);
				agentAdapter.setEnabled(true);
				break;
	
			case 17:// all test end
				waitText.setText(R.string.test_completed);
				testButton.setEnabled(true);
				
				testButton.setTextColor(Color.WHITE);
				agentAdapter.setEnabled(true);
				break;
			default:
				break;
			}
		}
		catch(Exception e)
		{
		}

	}

	private final int testMode;
	Handler handler;

	private Runnable speedTestTick;
	/**
	 * Zero until the first test starts; set again to the current time at each start.
	 */
	long testStartTime = 0;

    /**
     * Restores the controls as a completed test does, but with the timeout text; being
     * package-private, it can be called from other classes in this package such as
     * SpeedTickRunnable.
     */
    final void showSessionTimeout() 
    {
		waitText.setText(R.string.test_session_timeout);
		testButton.setEnabled(true);
		
		testButton.setTextColor(Color.WHITE);
		agentAdapter.setEnabled(true);
    }
}
