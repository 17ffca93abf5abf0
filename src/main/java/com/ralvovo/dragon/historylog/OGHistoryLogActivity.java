/*
 * Shows device history logs in a paged view. On resume, the activity observes LogManager and
 * DeviceManager and sends a log request for each device. If the app is not yet connected, it flags
 * the request as pending until a SERVICE_POLICY message arrives. A NOTICE_LOG message rebuilds the
 * pages on the UI thread from LogManager's logs. On pause, it stops observing and clears
 * LogManager, so each resume starts again from new requests.
 */
package com.ralvovo.dragon.historylog;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralvovo.net.proto.msg.core.notice.type.NoticeType;
import com.ralvovo.protocol.stack.service.command.data.message.ServiceMessage;
import com.ralvovo.devicemanager.DeviceManager;
import com.ralvovo.devicemanager.EventPager;
import com.ralvovo.devicemanager.LogManager;
import com.ralvovo.devicemanager.RequestManager;
import com.ralvovo.devicemodel.DeviceInfo;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.HomeClickListener;
import com.ralvovo.dragon.ui.HistoryPagerAdapter;
import com.ralvovo.dragon.ui.CirclePageIndicator;
import com.ralvovo.sharpdragon.R;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class OGHistoryLogActivity extends BaseActivity implements Observer {
	private static final String TAG = OGHistoryLogActivity.class
	        .getSimpleName();

	private TextView noHistoryView;
	private ViewPager historyPager;
	private CirclePageIndicator pageIndicator;
	private HistoryPagerAdapter adapter;
	public static int pageIndex = 0;
	/**
	 * Selected history page, starting at 0. HistoryLogPageListener writes it and showHistoryList
	 * reads it.
	 */
	int currentPage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.control_history);
		ActionBar actionBar = (ActionBar) findViewById(R.id.action_bar);
		actionBar.setTitle(getString(R.string.history));
		actionBar.setActionCallback(new HomeClickListener(this));
		bindTabButtons();
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogManager.getInstance().addObserver(this);
		DeviceManager.getInstance().addObserver(this);
		noHistoryView = (TextView) findViewById(R.id.noHistory);
		historyPager = (ViewPager) findViewById(R.id.historyPager);
		pageIndicator = (CirclePageIndicator) findViewById(R.id.historyPageIndicator);
		pageIndicator.setOnPageChangeListener(new HistoryLogPageListener(this));
		
		// If the app is connected, logs are requested now. Otherwise the request waits for a
		// SERVICE_POLICY message in update.
		if (OGApplication.getInstance().getAppState().connected) {
			requestHistoryLogs();
		} else {
			Log.e(TAG, "onResume() not connected yet, update list and ui later.");
			// update reads this flag and sends the requests when the next SERVICE_POLICY message
			// arrives.
			updatePending = true;
		}

	}

	/**
	 * Sends one requestLogs call for each non-null device returned by copyDevices, always with the
	 * arguments 20 and "0". A null device list sends nothing. The list is drawn only when a
	 * NOTICE_LOG message reaches update.
	 */
	public void requestHistoryLogs(){
		ArrayList<DeviceInfo> devices = DeviceManager.getInstance()
				.copyDevices();
		if (devices != null) {
			for (DeviceInfo info : devices) {
				if (info != null)
					RequestManager.getInstance().requestLogs(info.getDeviceId(), 20, "0");
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		LogManager.getInstance().deleteObserver(this);
		DeviceManager.getInstance().deleteObserver(this);
		// Clearing the logs on pause means each resume starts with no logs until the new requests
		// are answered.
		LogManager.getInstance().clear();
	}

	@Override
	public void update(Observable observable, Object data) {
		// Both observables notify this method, and every data object is cast to ServiceMessage. A
		// different type or null data throws here.
		ServiceMessage event = (ServiceMessage) data;
		String action = event.getAction();
		if (action.equals("SERVICE_POLICY")) {
			// Only the first SERVICE_POLICY after a disconnected resume sends requests. Later ones
			// find the flag false and do nothing.
			if (updatePending) {
				updatePending = false;
				requestHistoryLogs();
			}
		} else if (action.equals(NoticeType.NOTICE_LOG)) {
			Log.i(TAG, "got NOTICE_LOG-------");
			// The rebuild is posted with runOnUiThread, so it runs on the UI thread whatever
			// thread delivered the notice.
			runOnUiThread(new HistoryLogRefresher(this));
		}
	}

	private void bindTabButtons(){
		ToggleButton historyTab = (ToggleButton)findViewById(R.id.history_tab);
		historyTab.setOnClickListener(new HistoryTabListener(this));

		ToggleButton homeTab = (ToggleButton)findViewById(R.id.home_tab);
		homeTab.setOnClickListener(new HomeTabListener(this));
	}
	
	final void showHistoryList() {
		try {
			// A new adapter is built on each call, not an update of the old one. The page
			// indicator is then re-bound and moved back to currentPage.
			ArrayList items = LogManager.getInstance().getLogs();
			adapter = new HistoryPagerAdapter(this, items);
			adapter.refresh();

			historyPager.setAdapter(adapter);
			pageIndicator.setViewPager(historyPager);
			pageIndicator.setCurrentItem(currentPage);

			// This method only hides the no-history view. It never makes it visible again.
			if (items.size() != 0){
				noHistoryView.setVisibility(View.GONE);
			}
			
			// Resets EventPager's shared new-log counter once the list has been shown.
			EventPager.newLogCount = 0;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
