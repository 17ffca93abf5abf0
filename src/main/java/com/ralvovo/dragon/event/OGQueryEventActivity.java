/*
 * Shows the result of an event search for one OPU and keeps it current. onResume registers as an
 * Observer with DeviceManager and EventPager, reads the OPU name saved in the "date" preferences,
 * sets Edit visibility by ownership and sends the query built from the intent extras. onPause
 * unregisters and leaves edit mode. update reacts to policy, event-list and delete acknowledgement
 * messages, and list redraws are posted to the UI thread through EventListRefresher.
 */
package com.ralvovo.dragon.event;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvovo.protocol.stack.service.command.data.message.ServiceMessage;
import com.ralvovo.devicemanager.DeviceManager;
import com.ralvovo.devicemanager.EventPager;
import com.ralvovo.devicemanager.EventSender;
import com.ralvovo.devicemodel.DeviceInfo;
import com.ralvovo.devicemodel.EventList;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.ActionBarAction;
import com.ralvovo.dragon.ui.JsonUtil;
import com.ralvovo.sharpdragon.R;

import java.util.Observable;
import java.util.Observer;
import org.apache.commons.lang3.StringUtils;

public class OGQueryEventActivity extends BaseActivity implements Observer {

    SharedPreferences prefs;
    FrameLayout deleteLayout; 
	ListView eventListView;
	/**
	 * The pager's current result, read again on every resume; submitSearch clears it before
	 * starting this screen.
	 */
	EventList queryResult;  
	private TextView opuNameText;
	TextView noResultText;
	
	JsonUtil filter;
	private ImageButton deleteButton;
	ActionBar actionBar;
	int sourceIndex;
	
	int selection = 0;
	int scrollIndex ;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_query);
        
		actionBar = (ActionBar) findViewById(R.id.action_bar);
		// Edit is the only action added, so it is action index 0 in onResume.
		actionBar.addAction(ActionBarAction.Edit, R.id.action_bar_edit);
		actionBar.setTitle(getString(R.string.result));
		actionBar.setCallback(new QueryActionBarListener(this));
		
        
		deleteLayout = (FrameLayout) findViewById(R.id.deleteLayout);
		
		deleteButton = (ImageButton) findViewById(R.id.delQueryEventBtn);

	}

	@Override
	protected void onResume() {
		
		Log.i("EventAct", "onResume()");
		super.onResume();

		DeviceManager.getInstance().addObserver(this);
		EventPager.getInstance().addObserver(this);
		
		opuNameText = (TextView) findViewById(R.id.opuName);
		prefs = getSharedPreferences("date", 0);
		opuNameText.setText(prefs.getString("opuName", ""));
		
		eventListView = (ListView)findViewById(R.id.eventQueryListView);
		
		queryResult = EventPager.getInstance().getQueryResult();
		
    	String ownerUid = getIntent().getStringExtra("ownerUid");
    	OGApplication app = OGApplication.getInstance();
    	// Only the OPU owner sees the Edit action; other users can view the results but get no
    	// Edit action.
    	if(app.getSession().isOwner(ownerUid)) {
    		actionBar.setActionVisible(0, true);
    	}
    	else {
    		actionBar.setActionVisible(0, false);
    	}
		
    	noResultText = (TextView) findViewById(R.id.noQueryResult);
		eventListView.setOnItemClickListener(new QueryEventItemClickListener(this));
		
		deleteButton.setOnClickListener(new DeleteEventsClickListener(this));

		
		
		boolean isAuthenticated = OGApplication.getInstance().getSession().authenticated;
		
		if(isAuthenticated)
		{
			// An empty result swaps the list for the no-result text; a null result leaves both
			// views as they are.
			if(queryResult != null && queryResult.getCount()==0)
			{
			    noResultText.setVisibility(View.VISIBLE);
			    eventListView.setVisibility(View.GONE);
		    }
			
			loadQueryRange();
		}
		
	}
	
	
	private void loadQueryRange()
	{
		// start and end are epoch milliseconds as decimal strings, as put by submitSearch; the
		// query is sent only when all three extras are non-empty.
		String searchStart = getIntent().getStringExtra("start");
		String searchEnd = getIntent().getStringExtra("end");
    	String opuId = getIntent().getStringExtra("opuId");
		
		if(StringUtils.isNotEmpty(searchStart) && StringUtils.isNotEmpty(searchEnd) && StringUtils.isNotEmpty(opuId))
		{
			EventSender.getInstance().queryEvents(opuId, 1, searchStart, searchEnd);
		}
	}

	
	final boolean isNoEventPending()
	{
		boolean result = true;
		// Keys are "uid:..." strings; only the first key is checked, and the result is true when
		// that device's status is "0" or when the set is empty.
		for(Object key:EventPager.selectedEvents)
		{
			String[] values = ((String) key).split("\\:");
			String uid = values[0];
			DeviceInfo device = DeviceManager.getInstance().getDevice(uid);
			result = device.getStatus().equals("0");
			break;
		}
		
		return result;
		
	}
	

	
	@Override
	protected void onPause() {
		super.onPause();

		//stop observing updates
		DeviceManager.getInstance().deleteObserver(this);
		EventPager.getInstance().deleteObserver(this);
		
		// Edit mode is static on EventPager, so it is reset whenever this screen leaves the
		// foreground.
		EventPager.editMode = false;
	}

	@Override
	public void update(Observable observable, Object data) {
		try {
			String msgName;
			ServiceMessage m =(ServiceMessage) data;
			msgName = m.getName();
			
			if(m.getName().equals("SERVICE_POLICY")) {
				String curUid =  m.getParam("AGENT_UID");
				// A policy message for the agent of the shown result resends the query; policy
				// messages for other agents are ignored.
				if(queryResult.getAgentUid().equals(curUid)) {
					loadQueryRange();
				}
				return;
			}
			
			if(msgName.equals("OPU_EVENT_LIST"))
			{
				Log.i("EventAct", "QueryEventAct Observer::update() --- got EVENT_LIST ---");
				refreshEventList();
				
				return;
			}
			
			
			if(msgName.equals("DEL_EVENT_ACK"))				
			{
				// After a delete is acknowledged, the selection is emptied and the list is
				// redrawn.
				EventPager.editMode = false;
				if(!EventPager.editMode)
					EventPager.selectedEvents.clear();
				
				refreshEventList();
				return;
			}
			
			
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	
	private void refreshEventList()
	{
		try{
		
			runOnUiThread(new EventListRefresher(this));
			
		} catch(Exception e)
		{
			
		}

	}

}
