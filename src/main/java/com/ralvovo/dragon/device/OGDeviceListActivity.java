/*
 * Shows the user's devices as pages in a pager, built from a snapshot list copied out of the
 * DeviceManager singleton. The activity observes two sources: DeviceManager from onCreate until
 * onDestroy, and DeviceEventHub only between onResume and onPause. update() reads the event type,
 * re-copies the list for list-changing events, and posts the view changes to the UI thread as
 * runnables. The Add menu offers item types based on the device on the current page.
 * onActivityResult turns results from the guide and setup screens into follow-up screens or
 * dialogs.
 */
package com.ralvovo.dragon.device;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralvovo.dragon.AppUtils;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.dragon.OGFamilyAppActivity;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.ActionBarAction;
import com.ralvovo.dragon.ui.DeviceListAdapter;
import com.ralvovo.dragon.arm.OGArmActivity;
import com.ralvovo.dragon.cda.OGGuideActivity;
import com.ralvovo.dragon.ui.ActionMenu;
import com.ralvovo.dragon.ui.ActionMenuItem;
import com.ralvovo.dragon.ui.CirclePageIndicator;
import com.ralvovo.dragon.ui.DragCheckViewPager;
import com.ralvovo.devicemanager.DeviceCommandSender;
import com.ralvovo.devicemanager.DeviceEventHub;
import com.ralvovo.devicemanager.DeviceManager;
import com.ralvovo.devicemodel.DeviceInfo;
import com.ralvovo.protocol.stack.service.command.data.message.ServiceMessage;
import com.ralvovo.sharpdragon.R;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class OGDeviceListActivity extends BaseActivity implements Observer {
	
	ActionBar actionBar;
	DragCheckViewPager devicePager;
	CirclePageIndicator pageIndicator;
	/**
	 * Snapshot from DeviceManager.copyDevices(). Events replace it with a new copy rather than
	 * editing it. Its index order is taken to match the pager pages, which showAddMenu relies on.
	 */
	ArrayList devices;
	DeviceListAdapter adapter;
	/**
	 * Set by showAddMenu to the device on the current page when the menu opens.
	 */
	DeviceInfo selectedDevice;
	private String pendingDuid = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("OGDeviceListActivity", "onCreate()");
		setContentView(R.layout.opu_list);

		devicePager = (DragCheckViewPager) findViewById(R.id.devicePager);
		pageIndicator = (CirclePageIndicator) findViewById(R.id.devicePageIndicator);

		// The adapter is handed the same list object it renders, so pages and the devices list
		// share one order.
		devices = DeviceManager.getInstance().copyDevices();
		adapter = new DeviceListAdapter(this, devices);
		adapter.setDevices(devices);
		devicePager.setAdapter(adapter);
		// Must follow setAdapter, because updateEmptyState decides visibility from
		// adapter.getCount().
		updateEmptyState();
		// This registration lasts for the activity's whole life and is paired with deleteObserver
		// in onDestroy. The DeviceEventHub registration in onResume only lasts while the screen is
		// in front.
		DeviceManager.getInstance().addObserver(this);

		// Only when backgroundListener is set does each listed device get its config, status and
		// media requested right away.
		if (OGApplication.getInstance().getAppState().backgroundListener) {
			refreshDeviceCaches();
		}

		
		actionBar = (ActionBar) findViewById(R.id.action_bar);
		// The Add action is added only while the bar has no title; setupActionBar gives it one in
		// onResume.
		if (actionBar.getTitle() == null) {
			actionBar.addAction(ActionBarAction.Add, R.id.action_bar_add);
		}
		

		setupTabButtons();

	}

	/**
	 * Sends three requests per device, keyed by duid. A null list sends nothing, and an empty list
	 * loops zero times.
	 */
	private void refreshDeviceCaches() {
		if (devices != null) {
			for (DeviceInfo device : (ArrayList<DeviceInfo>) devices) {
				String duid = device.getDuid();
				DeviceCommandSender.getInstance().requestConfig(duid);
				DeviceCommandSender.getInstance().requestStatus(duid);
				DeviceCommandSender.getInstance().requestMedia(duid);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		actionBar = (ActionBar) findViewById(R.id.action_bar);
		setupActionBar();
		// Paired with deleteObserver in onPause, so hub events reach update() only while this
		// screen is resumed.
		DeviceEventHub.getInstance().addObserver(this);
		adapter.refresh();
		// Rebinds the indicator after the adapter refresh so its dot count follows the current
		// page count.
		pageIndicator.setViewPager(devicePager);
		// The flag is reset to 0 before the guide starts, so the guide opens once per setting.
		// Request code 2 is handled in onActivityResult.
		if (1 == OGApplication.getInstance().getAppState().sessionFlag) {
			OGApplication.getInstance().getAppState().sessionFlag = 0;
			Intent showHistoryGuide = new Intent();
			showHistoryGuide.setClass(this, OGGuideActivity.class);
			showHistoryGuide.putExtra("GUIDE_TYPE", 0);
			showHistoryGuide.putExtra("ACTIVATION_TYPE", 0);
			startActivityForResult(showHistoryGuide, 2);
		}
		pageIndicator.setOnPageChangeListener(new DevicePageListener(this));

	}

	@Override
	public void onPause() {
		super.onPause();
		DeviceEventHub.getInstance().deleteObserver(this);
		pendingDuid = null;
		Log.i("OGDeviceListActivity", "onPause()");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DeviceManager.getInstance().deleteObserver(this);
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

		try {
			Log.i("OGDeviceListActivity", "onActivityResult() requestCode=" + requestCode + " resultCode=" + resultCode
					+ " this:" + this);

			// Request code 2 is the guide started in onResume. RESULT_OK opens the arm screen
			// flagged as a CDA success.
			if (requestCode == 2) {
				if (resultCode == RESULT_OK) {
					Intent intent = new Intent(this, OGArmActivity.class);
					intent.putExtra("com.ralvovo.dragon.arm.OGArmActivity.CDASuccess", true);
					intent.putExtra("com.ralvovo.dragon.arm.OGArmActivity.LeftButtonType", 1);
					startActivity(intent);
				}

			} else if (requestCode == 1) {
				// A missing CDAResult extra defaults to 3 and so shows the Z-Wave success text.
				// Values other than 2, 3 and 4 leave message null, and no dialog appears. A null
				// data Intent throws here, and the catch below absorbs it.
				if (resultCode == RESULT_OK) {
					int resultType = data.getIntExtra("CDAResult", 3);
					String message = null;
					switch (resultType) {
					case 2:
						message = getString(R.string.cda_code_7311);
						break;
					case 3:
						message = getString(R.string.zwave_cda_success_msg);
						break;
					case 4:
						message = getString(R.string.s3g_dongle_enabled_successful);
						break;
					}

					if (message != null) {
						AlertDialog dialog = AppUtils.createDialog(this, -1, message,
								R.string.ok, new DialogOkListener(this));
						// Not cancelable, so the dialog closes only through its OK button and
						// DialogOkListener.
						dialog.setCancelable(false);
						dialog.show();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds the Add menu. The OPU item (id 0) is always present; the camera (id 1) and sensor (id
	 * 2) items appear only when isOpuAllowed is true for the current page's device uid. A null
	 * list shows no menu. An empty list shows only the OPU item. Any error is swallowed.
	 */
	final void showAddMenu() {
		int iCameraAllow = 0;
		if (devices != null) {
			try {
				if (devices.size() > 0) {
					int selectedIndex = devicePager.getCurrentItem();
					selectedDevice = (DeviceInfo) devices.get(selectedIndex);
					iCameraAllow = OGApplication.getInstance().getAppState().isOpuAllowed(selectedDevice.getUid()) ? 1
							: 0;
				}

				ActionMenu menu = new ActionMenu(this, 1);
				ActionMenuItem opuItem = new ActionMenuItem(0, getString(R.string.new_opu), getResources().getDrawable(
						R.drawable.device_location));
				opuItem.setSubtitle("OPU");
				menu.addItem(opuItem);

				if (iCameraAllow != 0) {
					ActionMenuItem cameraItem = new ActionMenuItem(1, getString(R.string.ip_camera), getResources()
							.getDrawable(R.drawable.device_camera));
					cameraItem.setSubtitle("IP camera");
					menu.addItem(cameraItem);

					ActionMenuItem sensorItem = new ActionMenuItem(2, getString(R.string.sensor), getResources()
							.getDrawable(R.drawable.device_general_sensor));
					sensorItem.setSubtitle("Other accessory");
					menu.addItem(sensorItem);
				}

				// Anchored to the action bar's first item. The listener is set after showing, and
				// MenuItemListener handles the item ids 0, 1 and 2.
				menu.showAnchoredTo(actionBar.getItem(0).getView());
				menu.setItemListener(new MenuItemListener(this));
			} catch (Throwable t) {
				
			}
		}
	}

	/**
	 * Observable calls update() on whichever thread notifies, so view work is posted through
	 * runOnUiThread. Data that is not a ServiceMessage, or a missing field, throws, and the catch
	 * below absorbs it. IPDLIST, REMOVE_DEVICE, CONNECT_STATUS and 3G_STATUS all re-copy the list
	 * and refresh the pages.
	 */
	@Override
	public void update(Observable observable, Object data) {
		try {
			ServiceMessage deviceEvent = (ServiceMessage) data;
			String eventType = deviceEvent.getType();

			if (eventType.equals("IPDLIST") || eventType.equals("REMOVE_DEVICE")) {
				devices = DeviceManager.getInstance().copyDevices();

				if (eventType.equals("REMOVE_DEVICE")) {
					String tid = deviceEvent.getField("TID");
					// Only a removal whose TID is "1" clears DeviceManager.unusedText.
					if (tid.equals("1")) {
						DeviceManager.unusedText = null;
					}
				}

				refreshDeviceListUi();
			} else if (eventType.equals("RENAME_DEVICE")) {
				handleRenameEvent(deviceEvent);
			} else if (eventType.equals("CONNECT_STATUS")) {
				devices = DeviceManager.getInstance().copyDevices();
				refreshDeviceListUi();
			} else if (eventType.equals("3G_STATUS")) {
				devices = DeviceManager.getInstance().copyDevices();
				refreshDeviceListUi();
			} else if (eventType.equals("REMOVE_USER")) {
				// A REMOVE_USER event drops the command sender's session and leaves the list
				// untouched.
				DeviceCommandSender.getInstance().clearSession();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void refreshDeviceListUi() {
		runOnUiThread(new RefreshDeviceListRunnable(this));
	}

	private void handleRenameEvent(ServiceMessage deviceEvent) {
		String tid = deviceEvent.getField("TID");
		// TID "1" renames the page on the UI thread; TID "2" or "3" clears the sender session; any
		// other TID is ignored.
		if (tid.equals("1")) {
			renameDeviceUi(deviceEvent.getField("DUID"), deviceEvent.getField("NAME"));
		} else if (tid.equalsIgnoreCase("3") || tid.equals("2")) {
			DeviceCommandSender.getInstance().clearSession();
		}

	}

	private void renameDeviceUi(String duid, String newName) {
		runOnUiThread(new RenameDeviceRunnable(this, duid, newName));
	}

	private void setupActionBar() {

		// Runs on every resume, which is what gives the bar the title that the onCreate check
		// looks for.
		actionBar.setTitle(getString(R.string.set_device));
		ActionBarClickListener listener = new ActionBarClickListener(this);
		actionBar.setHomeClickListener(listener);
	}

	/**
	 * Toggles between the no-devices text and the pager layout. INVISIBLE keeps the hidden view's
	 * space in the layout. Errors, such as a missing view, are swallowed, so visibility then stays
	 * unchanged.
	 */
	final void updateEmptyState() {
		try {
			TextView noDevicesText = (TextView) findViewById(R.id.noDevicesText);
			LinearLayout hasDevicesLayout = (LinearLayout) findViewById(R.id.hasDevicesLayout);
			if (adapter.getCount() == 0) {
				noDevicesText.setVisibility(View.VISIBLE);
				hasDevicesLayout.setVisibility(View.INVISIBLE);
			} else {
				noDevicesText.setVisibility(View.INVISIBLE);
				hasDevicesLayout.setVisibility(View.VISIBLE);
			}

		} catch (Exception e) {

		}

	}

	private void setupTabButtons() {
		ToggleButton deviceButton = (ToggleButton) findViewById(R.id.device_tab);

		deviceButton.setOnClickListener(new DeviceTabListener(this));

		ToggleButton homeButton = (ToggleButton) findViewById(R.id.home_tab);
		homeButton.setOnClickListener(new HomeTabListener(this));
	}

	/**
	 * The family screen is reached with CLEAR_TOP, and this screen then finishes.
	 */
	final void openFamilyApp() {
		Intent family = new Intent(this, OGFamilyAppActivity.class);
		// The family screen is brought forward, and this screen finishes itself.
		family.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(family);
		finish();
	}
}
