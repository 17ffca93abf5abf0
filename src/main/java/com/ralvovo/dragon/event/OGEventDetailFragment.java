/*
 * Shows one event's details, taken from the hosting activity's intent, and reacts to event and
 * device messages. onResume registers the fragment as an Observer of the EventPager and
 * DeviceManager singletons and onPause removes it, so messages arrive only while it is resumed. If
 * the session is not yet authenticated, loadPending defers the load until an IPDLIST message
 * arrives. Work triggered by update is posted to the UI thread as runnables built with this
 * fragment. confirmDeleteEvent and openHistoryVideo both read the event set by loadEventDetails,
 * so they depend on a load having run.
 */
package com.ralvovo.dragon.event;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvovo.protocol.stack.service.command.data.message.ServiceMessage;
import com.ralvovo.dragon.AppUtils;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.ActionBarAction;
import com.ralvovo.dragon.ui.EventDetails;
import com.ralvovo.dragon.ui.JsonUtil;
import com.ralvovo.devicemanager.DeviceManager;
import com.ralvovo.devicemanager.EventPager;
import com.ralvovo.devicemanager.EventSender;
import com.ralvovo.devicemodel.DeviceInfo;
import com.ralvovo.devicemodel.EventDeleteInfo;
import com.ralvovo.devicemodel.EventItem;
import com.ralvovo.devicemodel.IpcamInfo;
import com.ralvovo.sharpdragon.R;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class OGEventDetailFragment extends Fragment implements Observer {
	ArrayList events;
	/**
	 * The event being shown, set by loadEventDetails; while it is null the delete prompt and the
	 * video launch end in their catch blocks.
	 */
	EventItem event;
	EventDetails eventDetails;
	ListView eventListView;

	ActionBar actionBar;
	/**
	 * True while resumed but waiting for authentication; an IPDLIST message then triggers the
	 * deferred load, and onPause clears it.
	 */
	private boolean loadPending = false;

	@Override
	public void onStart() {
		super.onStart();
		// The action bar is set up once per fragment instance, so a later onStart does not add a
		// second StopSiren action.
		if (actionBar == null) {
			actionBar = (ActionBar) getView().findViewById(R.id.action_bar);
			actionBar.setTitle(getString(R.string.details));
			actionBar.addAction(ActionBarAction.StopSiren, R.id.action_bar_siren);
			actionBar.setCallback(new EventDetailActionBarListener(this));
		}
		eventListView = (ListView)getView().findViewById(R.id.eventDetailListView);
		eventListView.setOnItemClickListener(new EventDetailItemClickListener(this));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.event_detail, container, false);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered here and removed in onPause, so update only sees messages while the fragment
		// is in the foreground.
		EventPager.getInstance().addObserver(this);
		DeviceManager.getInstance().addObserver(this);
		
		boolean isAuthenticated = OGApplication.getInstance().getSession().authenticated;
		if(isAuthenticated)
			loadEventDetails();
		else
			loadPending = true;
		
	}

	@Override
	public void onPause() {
		super.onPause();
		loadPending = false;

		EventPager.getInstance().deleteObserver(this);
		DeviceManager.getInstance().deleteObserver(this);
	}

	void loadEventDetails() {
		try {
			TextView eventDetailView = (TextView) getView().findViewById(R.id.eventDetail);
			TextView opuDetailView = (TextView) getView().findViewById(R.id.opuDetail);
			TextView triggerDeviceView = (TextView) getView().findViewById(R.id.trigerDeviceDetail);
			TextView triggerTypeView = (TextView) getView().findViewById(R.id.trigerTypeDetail);
			TextView triggerTimeView = (TextView) getView().findViewById(R.id.trigerTimeDetail);

			Intent i = getActivity().getIntent();
			// A missing extra leaves event null, and then nothing is filled in or sent.
			event = (EventItem)i.getSerializableExtra("event");
			String flag = i.getStringExtra("flag");
			
			if(event != null)
			{
				EventSender.getInstance().openEvent(event.getEventId());
				
				eventDetailView.setText(event.getEventId());
				opuDetailView.setText(event.getOpuName());
				triggerDeviceView.setText(event.getTriggerDevice());
				
				StringBuilder sb = new StringBuilder("");
				
				// Each parsed value is used as a string resource id and the labels are joined with
				// commas, so two types give "Label1,Label2".
				ArrayList<Integer> types = JsonUtil.parseTriggerTypes(event.getTriggerType());
				
				for(Integer type:types)
				{
					if (sb.length() > 0) {
						sb.append(',');
					}
					sb.append(getString(type));
				}
				String trig_type_str = sb.toString();
				
				triggerTypeView.setText(trig_type_str);
				triggerTimeView.setText(event.getTriggerTime());
				

				// Only events whose read flag is the string "0" are marked read, so reopening a
				// read event sends no second mark.
				if("0".equals(event.getReadFlag()))
				{
					EventSender.getInstance().markEventRead(event.getEventId());
				}
				
				showSirenAction(event.getOpuUid());
			
			}
		
		
		} 
		catch (Exception e) {
			// Any failure, such as a missing view, is printed, and the views already filled keep
			// their text.
			e.printStackTrace();
		}
		
	}

	private void showSirenAction(String opuUid) {
		DeviceManager dm = DeviceManager.getInstance();
		dm.getDevice(opuUid);		
		
		// Action index 0 is StopSiren, the only action added in onStart().
		actionBar.setActionVisible(0, true);
	}

	@Override
	public void update(Observable observable, Object data) {
		try {
			// Observable calls update on the notifying thread, so the UI work below is posted with
			// runOnUiThread; a payload that is not a ServiceMessage throws and is printed.
			ServiceMessage m = (ServiceMessage)data;
			String msgName = m.getName();
			if(msgName.equals("IPDLIST")) {
				// IPDLIST only matters while a load is deferred; otherwise it is ignored.
				if(loadPending)
					getActivity().runOnUiThread(new PendingLoadRunnable(this));
			}
			else if(msgName.equals("SNAPSHOT_LIST")) {
			    Log.i("EventDetailAct", "Observer::update() --- got SNAPSHOT_LIST ---");
				showSnapshots();				
			}
			else if(msgName.equals("DEL_EVENT_ACK")) {
				getActivity().runOnUiThread(new EventDetailRefresher(this));
			}
			else if(msgName.equals("VIEW_SNAPSHOT_ACK")) {
				getActivity().runOnUiThread(new SnapshotAckRunnable(this));
			}			

		} catch(Exception e) {
			e.printStackTrace();
		}
	}	

	private void showSnapshots() {
		 getActivity().runOnUiThread(new EventDetailLoader(this));
	}

	void confirmDeleteEvent()
	{
		try{
			
			EventPager eventPager = EventPager.getInstance();
			EventDeleteInfo info = eventPager.getDeleteInfo();
			
			// The dialog appears only when this event's id is among the ids reported as deleted,
			// and it names who deleted it and when.
			if(info.getEventIds().contains(event.getEventId())) {
				//event will be deleted
				String delmsg = String.format(getString(R.string.del_event_by), event.getEventId(), info.getDeletedBy(), info.getDeletedAt());
				AppUtils.createDialog(getActivity(), -1, delmsg, R.string.ok, new EventDetailDismissListener(this)).show();

			}
		
		}
		catch(Exception e)
		{
			
		}
	}

	void openHistoryVideo(IpcamInfo ipcam, DeviceInfo device, boolean hasSnapshot) {
		try{
			
			Intent intent = new Intent();
			// Combines the loaded event with the chosen device and camera; a null argument or an
			// unloaded event ends in the catch block and nothing starts.
			intent.putExtra("eventId", event.getEventId());

			intent.putExtra("opuName", device.getOpuName());
			intent.putExtra("opuId", device.getOpuId());
			intent.putExtra("ipcamId", ipcam.getId());
			intent.putExtra("ipcamName", ipcam.getName());
			intent.putExtra("trig_device", event.getTriggerDevice());
			intent.putExtra("trig_type", event.getTriggerType());
			intent.putExtra("trig_time", event.getTriggerTime());
			intent.putExtra("hasSnapshot", hasSnapshot);
			intent.putExtra("recordingStatus", ipcam.getRecordingStatus());
			intent.putExtra("hasMasterFragment", false);

			intent.setClass(getActivity(), OGHistoryVideoActivity.class);
			startActivity(intent);
			
		} 
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}
}
