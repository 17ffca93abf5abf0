/*
 * Lets the user pick a Wi-Fi network for a camera and connect the camera to it. Opened plainly, it
 * asks IpcamConfigManager for the camera's network list and, when a WIFI_CONFIG_LIST message
 * reaches update, posts WifiListRefreshRunnable. Opened through launchWithNetwork, it shows just
 * that one network and sends no request. The selection lives in WifiApAdapter, and the check
 * action connects the selected network before closing.
 */
package com.ralvovo.dragon.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ralvovo.devicemanager.IpcamConfigManager;
import com.ralvovo.devicemodel.WifiAp;
import com.ralvovo.dragon.actionbar.ActionBarAction;
import com.ralvovo.dragon.actionbar.ActionBarCallback;
import com.ralvovo.dragon.ui.ListSelectActivity;
import com.ralvovo.dragon.ui.WifiApAdapter;
import com.ralvovo.protocol.stack.service.command.data.message.ServiceMessage;
import com.ralvovo.sharpdragon.R;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * The Wi-Fi networks of a camera ("IPCAM_UID"), or the one network it is opened for: tap one and
 * check to connect the camera to it.
 */
public class OGWifiApListActivity extends ListSelectActivity implements ActionBarCallback, Observer {

	WifiApAdapter adapter;
	private String uid;
	private WifiAp network;

	/**
	 * Passes opuUid under the IPCAM_UID extra, which onCreate reads as the camera UID.
	 */
	public static void launchWithNetwork(Context context, WifiAp item, String opuUid) {
		context.startActivity(new Intent(context, OGWifiApListActivity.class).putExtra("IPCAM_UID", opuUid)
				.putExtra("WIFI_AP", item));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uid = getIntent().getStringExtra("IPCAM_UID");
		network = (WifiAp) getIntent().getSerializableExtra("WIFI_AP");
		getToolbar().setTitle(getString(R.string.layout_wifi_network));
		getToolbar().addAction(ActionBarAction.Check, R.id.action_bar_check);
		getToolbar().setCallback(this);
		adapter = new WifiApAdapter(this, new ArrayList(), preferredNetworks(), uid);
		getListView().setAdapter(adapter);
		// Observing starts before the request is sent, so its answer reaches update.
		IpcamConfigManager.getInstance().addObserver(this);
		// A preset network needs no request; otherwise the list starts from what the manager
		// already holds.
		if (network == null)
			IpcamConfigManager.getInstance().requestWifiList(uid);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		IpcamConfigManager.getInstance().deleteObserver(this);
	}

	ArrayList preferredNetworks() {
		// With a preset network the list is cleared and refilled with that one entry: opened with
		// network N, the adapter sees exactly [N], whatever the manager held.
		ArrayList list = IpcamConfigManager.getInstance().getWifiAps();
		if (network != null) {
			list.clear();
			list.add(network);
		}
		return list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		adapter.setSelectedIndex(position);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onActionItemClick(int index) {
		// Index -1 (home) only closes, while any other action first connects the selected network;
		// both paths finish.
		if (index != -1)
			adapter.connectSelected();
		finish();
	}

	@Override
	public void update(Observable observable, Object data) {
		// Every notification is cast to ServiceMessage, and commands other than WIFI_CONFIG_LIST
		// are ignored.
		if ("WIFI_CONFIG_LIST".equals(((ServiceMessage) data).getCommand()))
			runOnUiThread(new WifiListRefreshRunnable(this));
	}
}
