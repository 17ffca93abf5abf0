/*
 * Links a cloud storage account through DropboxManager and starts or stops backups for one OPU,
 * showing each agent's latest backup result. The link state drives visibility: setLinked shows or
 * hides the backup toggle and the result list. While resumed, the activity observes DeviceManager,
 * and each ServiceMessage action leads to a service policy request, a per-agent status update, or
 * a change to the toggle's enabled state. Status rows are kept per agent UID and handed to the
 * list through BackupListUpdater. Link callbacks and enable changes are posted with runOnUiThread,
 * so the view work runs on the UI thread whichever thread calls them.
 */
package com.ralvovo.dragon.device;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralvovo.devicemanager.DeviceCommandSender;
import com.ralvovo.devicemanager.DeviceManager;
import com.ralvovo.devicemodel.BackupStatusItem;
import com.ralvovo.devicemodel.Device;
import com.ralvovo.devicemodel.DeviceInfo;
import com.ralvovo.device.DateUtil;
import com.ralvovo.device.DropboxManager;
import com.ralvovo.device.LinkStatusCallback;
import com.ralvovo.dragon.AppUtils;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.HomeClickListener;
import com.ralvovo.dragon.adapter.BackupStatusAdapter;
import com.ralvovo.protocol.stack.service.command.data.message.ServiceMessage;
import com.ralvovo.sharpdragon.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import org.apache.commons.lang3.StringUtils;

public class OGManageBackupActivity extends BaseActivity implements LinkStatusCallback, Observer {

	private static final String TAG = OGManageBackupActivity.class.getSimpleName();
	
	private ActionBar actionBar;
	private boolean linked;
	
	TextView dropboxValueText;
	ToggleButton backupToggle;
	ListView backupResultList;
	private View backupButtonLayout;
	
	/**
	 * Maps agent UID to its latest BackupStatusItem; a newer status for the same agent replaces
	 * the older one.
	 */
	private HashMap backupStatuses = new HashMap();
	/**
	 * Maps agent UID to a Boolean that is true only when the agent's last status was "2".
	 */
	private HashMap backupInProgress = new HashMap();
	
	BackupStatusAdapter backupManager;
	private String opuUid;
	private boolean servicePolicyPending;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.manage_backup);
        findViewById(R.id.dropboxLayout).setOnTouchListener(new DropboxTouchListener(this));
        dropboxValueText = (TextView)findViewById(R.id.dropboxValue);

		actionBar = (ActionBar)findViewById(R.id.action_bar);
		actionBar.setHomeClickListener(new HomeClickListener(this));
		actionBar.setTitle(getString(R.string.manage_backup));
		backupButtonLayout = findViewById(R.id.backup_btn_layout);
		backupToggle = (ToggleButton)findViewById(R.id.backupToggleButton);
		backupToggle.setOnClickListener(new BackupToggleClickListener(this));
		backupResultList = (ListView)findViewById(R.id.backupResultListView);

        // Starts in the unlinked state, hiding the backup controls until onResume learns the real
        // link state.
        setLinked(false);
	}
	
	@Override
    protected void onResume() {
		super.onResume();
		
		// Registered here and removed in onPause, so messages are handled only while the screen is
		// in front.
		DeviceManager.getInstance().addObserver(this);
		
		opuUid = getIntent().getStringExtra("OPU_UID");
		// Both maps are emptied on each resume so rows from an earlier visit do not reappear.
		backupStatuses.clear();
		backupInProgress.clear();
		setBackupEnabled(true);

		DropboxManager manager = DropboxManager.getInstance();
		if (manager.isLinked()) {
			// An existing link is rechecked after resume; a false result shows the unlinked state.
			if(manager.checkAuthAfterResume(this, this)) {
                setLinked(true);
            }else{
                setLinked(false);
            }
		} else {
			// Not linked yet, so authentication starts with this activity as the link status
			// callback.
			manager.authenticate(this, this);
		}
		
		// When the app's backgroundListener flag is off, the request is not sent and is only
		// marked pending.
		if(OGApplication.getInstance().getAppState().backgroundListener){
			requestServicePolicy();
		}else{
			servicePolicyPending = true;
		}
	}
	
	/*** (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		DeviceManager.getInstance().deleteObserver(this);
	}
	
	final void confirmRelink(){
		try {
			// When linked, the user must confirm through RelinkConfirmListener first; otherwise
			// backup is disabled, a stop is sent, and the link status is checked again.
			if(linked) {
				AppUtils.createConfirmDialog(this, R.string.app_title, R.string.link_different_storage_account, R.string.yes,
					R.string.no, new RelinkConfirmListener(this)).show();
			}else{
				final DropboxManager dropboxManager = DropboxManager.getInstance();
				applyBackupEnableStatus(false);
				stopBackup();
				dropboxManager.checkLinkStatus(this);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	final void relinkAccount(){
		try {
			final DropboxManager dropboxManager = DropboxManager.getInstance();
			// Drops the current link and shows the unlinked state before authenticating again;
			// backup is then disabled and stopped for this OPU.
			dropboxManager.unlink(this);
            setLinked(false);
			dropboxManager.authenticate(this, this);
			
			applyBackupEnableStatus(false);
			stopBackup();
			dropboxManager.checkLinkStatus(this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	final void onBackupToggle(){
		// The toggle has already flipped when the click arrives, so checked means start and
		// unchecked means stop.
		boolean backupAction = backupToggle.isChecked();
		if(backupAction){
			startBackup();
		}else {
			stopBackup();
		}
		// The toggle is greyed out after either action; in this class only onResume enables it
		// again through setBackupEnabled.
		setBackupEnabled(false);
		
		if(backupAction){
			AppUtils.createConfirmDialog(this, R.string.notic, R.string.backup_in_progress, R.string.ok,			
					new BackupStartNoticeListener(this)).show();
		}
	}
	
	private void setBackupEnabled(boolean enabled) {
		if (enabled) {
			backupToggle.setEnabled(true);
			backupToggle.setTextColor(this.getResources().getColor(R.color.blue));
		} else {
			backupToggle.setEnabled(false);
			backupToggle.setTextColor(this.getResources().getColor(R.color.gray));
		}
	}
	
	final void setLinked(boolean linked){
		this.linked = linked;
		
		if(linked){
			dropboxValueText.setText(R.string.linked);
			backupButtonLayout.setVisibility(View.VISIBLE);
			backupResultList.setVisibility(View.VISIBLE);
		}else{
			dropboxValueText.setText(R.string.unlinked);
			backupButtonLayout.setVisibility(View.GONE);
			backupResultList.setVisibility(View.GONE);
		}
	}

	/*** (non-Javadoc)
	 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
	 */
	@Override
	public void update(Observable observable, Object data) {
		try {
			ServiceMessage message = (ServiceMessage)data;
			String action = message.getAction();
			// A SERVICE_POLICY notice triggers a fresh policy request for this OPU.
			if(action.equals("SERVICE_POLICY")) {
	    		requestServicePolicy();
	    	}else if(action.equals("START_BACKUP_ACK") || action.equals("BACKUP_STATUS")){
				String status = message.getField("STATUS");
				String time = message.getField("STANDARD_TIME");
				String dateTime;
				// STANDARD_TIME is formatted with DateUtil when StringUtils.isEmpty(time) is false.
				// Otherwise the raw TIME field is shown.
				if(!StringUtils.isEmpty(time)){
					dateTime = DateUtil.formatDate(time);
				}else{
					dateTime = message.getField("TIME");
				}
				String agentUid = message.getField("AGENT_UID");
				Log.e(TAG, "-- gn:"+action+" agentUid:"+agentUid+" status:"+status+" time:"+dateTime);
				updateBackupStatus(status, dateTime, agentUid);
			} else if(action.equals("BACKUP_ENABLE_STATUS")){
				String uid = message.getField("OPU_UID");
				String status = message.getField("STATUS");

				// Enable-status messages for other OPUs are ignored; a STATUS of "1" enables
				// backup and any other value disables it.
				if(uid.equals(opuUid)){
					applyBackupEnableStatus(status.equals("1"));
				}
			}
		} catch (Exception ex) {
		}
	}
	
	private void requestServicePolicy(){
		DeviceCommandSender.getInstance().sendServicePolicyRequest(opuUid, true);
	}
	
	private void startBackup(){
		// Sends the access token held by DropboxManager with the OPU UID; the third argument is
		// passed as null.
		DeviceCommandSender.getInstance().sendStartBackup(opuUid, DropboxManager.getInstance().getAccessToken(), null, true);
	}
	
	private void stopBackup(){
		DeviceCommandSender.getInstance().sendStopBackup(opuUid);
	}
	
	private void updateBackupStatus(String status, String time, String agentUid){
		// An empty status or agent UID is ignored, and so is an agent found neither as a device
		// nor as an IP camera.
		if(!StringUtils.isEmpty(status) && !StringUtils.isEmpty(agentUid)){
			String msg = "";
			boolean inProgress = false;
			
			DeviceInfo device = DeviceManager.getInstance().findDevice(agentUid);
			Device ipcam = null;
			// Devices are looked up first; the IP camera list is searched only when no device
			// matches.
			if (device == null) {
				ipcam = DeviceManager.getInstance().findIpcam(agentUid);
			}
			if (device != null || ipcam != null){
				String name = device != null ? device.getName() : ipcam.getName();

				// Status "0" shows the last backup time, "2" shows the in-progress time and marks
				// the agent in progress, and 8321, 8322 and 8323 map to their fixed messages; any
				// other code stores an empty message.
				if(status.equals("0")){
					msg = String.format(getString(R.string.last_backup_time), time);
				}else if(status.equals("2")){
					msg = String.format(getString(R.string.last_backup_time_inprogress), time);
					inProgress = true;
				}else if(status.equals("8321")){
					msg = getString(R.string.backup_not_support);
				}else if(status.equals("8322")){
					msg = getString(R.string.backup_need_sdcard);
				}else if(status.equals("8323")){
					msg = getString(R.string.backup_incomplete);
				}
				
				// put replaces any earlier entry for this agent, so each agent keeps exactly one
				// row.
				backupStatuses.put(agentUid, new BackupStatusItem(name, msg));
				backupInProgress.put(agentUid, inProgress);
				
				// Rows are rebuilt from the map values, so their order follows HashMap iteration
				// rather than arrival order; the clone gives the UI runnable its own list.
				Iterator iterator = backupStatuses.values().iterator();
				ArrayList list = new ArrayList();
				while(iterator.hasNext()){
					list.add(iterator.next());
				}
				final ArrayList items = (ArrayList)list.clone();
				runOnUiThread(new BackupListUpdater(this, items));
			}
		}
	}
	

	/*** (non-Javadoc)
	 * @see com.ralvovo.device.LinkStatusCallback#onLinkStatus(boolean, java.lang.String)
	 */
	@Override
	public void onLinkStatus(boolean linked, String displayName) {
		// Posted to the UI thread because the updater changes views.
		runOnUiThread(new LinkStatusUpdater(this, linked, displayName));
	}
	
	public void applyBackupEnableStatus(boolean status) {
		runOnUiThread(new BackupEnabledUpdater(this, status));
	}

}
