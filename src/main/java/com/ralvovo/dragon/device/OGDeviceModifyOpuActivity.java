/*
 * Shows and edits the settings of one device, identified by the tid, duid and opuId extras of the
 * launching intent, and keeps the screen in step with DeviceManager notifications. onCreate builds
 * the views, gives each settings row and button an OpuModifyClickListener, and observes
 * DeviceManager until onDestroy. onResume reloads the extras. Once the app's background listener
 * is up, it fills the header and, for tid "1", asks the device for its info and service policy.
 * Otherwise it sets pendingRefresh so that the first SERVICE_POLICY message does that work. update
 * dispatches each ServiceMessage by type and hands view changes to runOnUiThread through small
 * Runnable objects.
 */
package com.ralvovo.dragon.device;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralvovo.devicemanager.DeviceCommandSender;
import com.ralvovo.devicemanager.DeviceManager;
import com.ralvovo.devicemodel.DeviceInfo;
import com.ralvovo.dragon.AppUtils;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.HomeClickListener;
import com.ralvovo.dragon.arm.OGArmActivity;
import com.ralvovo.dragon.listener.device.OpuModifyClickListener;
import com.ralvovo.protocol.core.service.api.command.constants.ServiceCommand;
import com.ralvovo.protocol.stack.service.command.data.message.ServiceMessage;
import com.ralvovo.sharpdragon.R;

import java.util.Observable;
import java.util.Observer;
import org.apache.commons.lang3.StringUtils;

/**
 * Implements DeviceModifier so the shared click listeners and runnables can read and update this
 * screen's tid, duid, opuId, name and line state. Both hour getters return 0.
 */
public class OGDeviceModifyOpuActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, DeviceModifier,Observer {

	ActionBar actionBar;
	String deviceName;
	TextView deviceNameView;
	private ViewGroup cellularLayout;
	private ViewGroup deviceNameLayout;
	private ViewGroup delayLayout;
	private ViewGroup videoGramLayout;
	private ViewGroup mngBackupLayout;
	private Button servicePlanDetailBtn;
	private Button removeBtn;
	TextView delayNameView;
	private ViewGroup timeZoneLayout;
	/**
	 * Identity of the shown device, read from the intent on every onResume. tid decides which
	 * requests and rows apply, and duid is matched against the UIDs in incoming messages.
	 */
	private String tid;
	private String duid;
	private String opuId;
	private Button replaceNewOpuBtn;
	/**
	 * Connection status. CONNECT_STATUS messages update it and also write it back into the intent,
	 * so the next onResume reads the new value rather than the launch value.
	 */
	private String lineState;
	private Button restartBtn;
	TextView videoGramNameView;
	private ToggleButton cellularModeBtn;
	private TextView timeZoneText;
    @Override
    public String getDuid(){return duid;}
    @Override
    public String getDeviceName(){return deviceName;}
	@Override
	public String getLineState() {
		return lineState;
	}
	@Override
	public void setLineState(String lineState) {
		this.lineState = lineState;
	}
	@Override
	public String getTid() {
		return tid;
	}

	@Override
	public String getOpuId() {
		return opuId;
	}

	@Override
	public int getMinHours()
	{
		return 0;
	}

	@Override
	public int getHours()
	{
		return 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_device_opu);
		actionBar = (ActionBar) findViewById(R.id.action_bar);
		actionBar.setActionListener(new HomeClickListener(this));
		deviceNameView = (TextView) findViewById(R.id.deviceName);
		delayNameView = (TextView) findViewById(R.id.delayName);
		
		deviceNameLayout = (ViewGroup) findViewById(R.id.deviceNameLayout);
		// Each clickable row and button gets its own OpuModifyClickListener instance, bound to
		// this activity as both the context and the DeviceModifier.
		deviceNameLayout.setOnClickListener(new OpuModifyClickListener(this,this));
		delayLayout = (ViewGroup) findViewById(R.id.delayLayout);
		delayLayout.setOnClickListener(new OpuModifyClickListener(this,this));
		
		videoGramNameView = (TextView) findViewById(R.id.videoGramName);
		videoGramLayout = (ViewGroup) findViewById(R.id.videoGramLayout);
		videoGramLayout.setOnClickListener(new OpuModifyClickListener(this,this));
		
		mngBackupLayout = (ViewGroup) findViewById(R.id.mngBackupLayout);
		mngBackupLayout.setOnClickListener(new OpuModifyClickListener(this,this));
		
		servicePlanDetailBtn = (Button) findViewById(R.id.servicePlanDetail);
		servicePlanDetailBtn.setOnClickListener(new OpuModifyClickListener(this,this));
		
		restartBtn  = (Button) findViewById(R.id.restartBtn);
		restartBtn.setOnClickListener(new OpuModifyClickListener(this,this));
		
		replaceNewOpuBtn = (Button) findViewById(R.id.replaceNewOpuBtn);
		replaceNewOpuBtn.setOnClickListener(new OpuModifyClickListener(this,this));
		
		removeBtn = (Button) findViewById(R.id.removeBtn);
		removeBtn.setOnClickListener(new OpuModifyClickListener(this,this));
		
		cellularLayout = (ViewGroup) findViewById(R.id.cellularLayout);
		// The cellular toggle gets no listener here. refreshDetails attaches this activity as its
		// change listener after loading the stored mode.
		cellularModeBtn = (ToggleButton) findViewById(R.id.cellularModeBtn);
		
		timeZoneLayout = (ViewGroup) findViewById(R.id.timeZoneLayout);
		timeZoneLayout.setOnClickListener(new OpuModifyClickListener(this,this));
		timeZoneText = (TextView)findViewById(R.id.timeZoneText);

		
		findViewById(R.id.change_device_parent_layout).setOnTouchListener(new OpuParentTouchListener(this));
		// Stays registered until the matching deleteObserver in onDestroy, so messages still
		// arrive while the activity is paused.
		DeviceManager.getInstance().addObserver(this);
	}	

	@Override
    protected void onResume()
    {
        super.onResume();
        // Extras are read again on every resume rather than once in onCreate, so a lineState
        // written back into the intent by update is picked up here.
        Intent intent = getIntent();
        tid = intent.getStringExtra("tid");
        duid = intent.getStringExtra("duid");
        opuId = intent.getStringExtra("opuId");
        deviceName = DeviceManager.getInstance().getDisplayName(tid, duid);
        lineState = intent.getStringExtra("lineState");
        deviceNameView.setText(deviceName);
        // Before the background listener is connected, the refresh is deferred. pendingRefresh
        // lets the next SERVICE_POLICY message through whatever its agent UID.
        if (OGApplication.getInstance().getAppState().backgroundListener)
        {
            refreshHeader();
            // Only tid "1" devices get the info and policy requests.
            if (tid.equals("1")) 
            {
            	DeviceCommandSender.getInstance().requestDeviceInfo(duid);
				DeviceCommandSender.getInstance().requestServicePolicy(duid);
			}
        }
        else
        {
            Log.e("OGDeviceModifyOpuActivity", "onResume() not connected yet, update list and ui later.");
            pendingRefresh = true;
        }
    }

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(requestCode == 1) {
            if(resultCode == RESULT_OK) {
                // A missing CDAResult defaults to 3, which matches no case, so no dialog is shown.
                // Only 4 produces the success message.
                int cdaResult = data.getIntExtra("CDAResult", 3);
                String message = null;
                switch (cdaResult) {
                    case 4:
                        message = getString(R.string.s3g_dongle_enabled_successful);
                        break;
                }
                if(message != null) {
                    // Not cancelable, so the dialog closes only through its OK button and
                    // DongleEnabledDialogListener.
                    AlertDialog alertDialog = AppUtils.showAlertDialog(this, -1, message, R.string.ok, new DongleEnabledDialogListener(this));
        			alertDialog.setCancelable(false);
        			alertDialog.show();
                }
            }
        }
        else if (requestCode == 2 && resultCode == RESULT_OK)
        {
            // For request code 2, success opens OGArmActivity with the CDA success flag and left
            // button type 1, while a cancel closes this screen.
            Intent i = new Intent(this,OGArmActivity.class);
            i.putExtra("com.ralvovo.dragon.arm.OGArmActivity.CDASuccess", true);
            i.putExtra("com.ralvovo.dragon.arm.OGArmActivity.LeftButtonType", 1);
            startActivity(i);
        }
        else if (requestCode == 2 && resultCode == RESULT_CANCELED) {
        	finish();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        DeviceManager.getInstance().deleteObserver(this);
    }


    @Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Sends "1" when checked and "0" when unchecked, and only for tid "1" devices.
		if (tid.equals("1")) DeviceCommandSender.getInstance().setCellularMode(duid, isChecked ? "1" : "0");
	}
	
	/**
	 * Every view change goes through runOnUiThread, whatever thread DeviceManager notifies from.
	 * Any exception, including a ClassCastException when data is not a ServiceMessage, is caught
	 * and printed, so a bad message ends only its own handling.
	 */
	@Override
    public void update(Observable observable, Object data)
    {
        try
        {
            ServiceMessage message = (ServiceMessage) data;
            String opuUid = "";
            String delay = "";
            String type = message.getType();
            if (type.equals("SERVICE_POLICY"))
            {
                String agentUid = message.getValue("AGENT_UID");
                // Accepts the policy when it names this device, or when onResume deferred a
                // refresh. In the deferred case the display name is reloaded once and the flag
                // cleared.
                if (this.isAgentMatch(agentUid) || this.pendingRefresh)
                {
                    if (pendingRefresh)
                    {
                        deviceName = DeviceManager.getInstance().getDisplayName(tid, duid);
                        pendingRefresh = false;
                    }
                    refreshStatus();
                    if (tid.equals("1")) 
                    {
    					DeviceCommandSender.getInstance().requestDeviceInfo(duid);
    					DeviceCommandSender.getInstance().requestServicePolicy(duid);
                    }
                }
            }
            else if (type.equals("RENAME_DEVICE"))
            {
                deviceName = message.getValue("NAME");
                runOnUiThread(new OpuRenameRunnable(this));
            }
            else if (type.equals("REMOVE_DEVICE"))
            {
                runOnUiThread(new OpuRemoveRunnable(this));
            }
            else if (type.equals("3G_STATUS"))
            {
                String agentUid = message.getValue("AGENT_UID");
                // 3G_STATUS is matched on duid only, whereas SERVICE_POLICY also accepts opuId.
                if(agentUid.equals(duid)) {
                    refreshStatus();
                }
            }
            else if (type.equals("CONNECT_STATUS"))
            {
                opuUid = message.getValue("DUID");

                if (opuUid.equals(duid))
                {
                	lineState = message.getValue("STATUS");
                	getIntent().putExtra("lineState", lineState);
                }
            }
            else if (type.equals("SIREN_DELAY"))
            {
                opuUid = message.getValue("OPU_UID");
                delay = message.getValue("SECONDS");
                if (opuUid.equals(duid))
                {
                	// Only SIREN_DELAY messages whose OPU_UID equals this duid reach the UI.
                	runOnUiThread(new SirenDelayRunnable(this, delay));
                }
            }
            else if (type.equals(ServiceCommand.STATUS_VIDEO_DAYS))
            {
                opuUid = message.getValue("OPU_UID");
                String days = message.getValue(ServiceCommand.PROP_DAYS);
                if (opuUid.equals(duid)) runOnUiThread(new VideoDaysRunnable(this, days));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

	private void refreshStatus() {
		runOnUiThread(new OpuStatusRunnable(this));
	}

	final void refreshHeader()
    {
        deviceNameView.setText(deviceName);
        // The backup row is hidden for every tid and shown again by refreshDetails, so it appears
        // only for tid "1".
        mngBackupLayout.setVisibility(View.GONE);
        if (tid.equals("1"))  refreshDetails();
    }
	
	public void refreshDetails() {
		String delay = "";
		String days = "";
		actionBar.setTitle(deviceName);
		timeZoneLayout.setVisibility(View.VISIBLE);
		mngBackupLayout.setVisibility(View.VISIBLE);
		// Reads cached DeviceInfo. If the device is not known yet, the rows keep their previous
		// text until a later refresh.
		DeviceInfo info = DeviceManager.getInstance().findDevice(duid);
		if(info != null) {
			delay = info.getDelay();
			days= info.getDays();
			timeZoneText.setText(info.getTimezone());
			delayNameView.setText(formatDelay(delay));
			videoGramNameView.setText(formatDays(days));
			// On the first call setChecked runs before the listener is attached, so loading the
			// stored mode does not send a setCellularMode command.
			cellularModeBtn.setChecked(info.getCellularMode().equals("1"));
			// The enabled state changes only when cellular support is "1". Otherwise the toggle
			// keeps whatever enabled state it already had.
			if(info.getCellularSupport().equals("1")) {
				if(info.isEnabled()) cellularModeBtn.setEnabled(true);
				else  cellularModeBtn.setEnabled(false);
			}
			cellularModeBtn.setOnCheckedChangeListener(this);
			
		}
	}
	
	private boolean isAgentMatch(String agentUid)
    {
        // && binds tighter than ||, so this reads as (tid "1" and duid matches) or opuId matches.
        // For example, tid "3" with opuId equal to agentUid still matches.
        return tid.equals("1") && duid.equals(agentUid) || opuId.equals(agentUid);
    }
	
	final String formatDelay(String delay)
    {
        return formatOptionalValue(delay, R.string.seconds_delay, R.string.noDelay, R.string.disable_siren);
    }


	final String formatDays(String days)
	{
		// Example: "5" gives "5 " plus the days text, while "0", negative, blank or non-numeric
		// values give the days_7 text.
		return formatCountValue(days, R.string.days, R.string.days_7);
	}
	// A value of -1 means the siren is disabled
	private String formatOptionalValue(String value, int suffixStringId, int defaultStringId, int disableStringId)
    {
        String formated;
        // Blank values, and non-numeric values, fall back to the default text.
        // Examples: "30" becomes "30 " plus the suffix, "-1" gives the disable text, and "0" or
        // "-5" give the default.
        if(StringUtils.isNotBlank(value)) {
            try {
                // isNotBlank lets values such as " 30" or "3.5" through, but Integer.valueOf
                // throws for them, and the catch turns them into the default text.
                if(Integer.valueOf(value) > 0) formated = value + " " + getString(suffixStringId);
                else if (Integer.valueOf(value) == -1) formated = getString(disableStringId);
                else formated = getString(defaultStringId);
            } catch(NumberFormatException eNFE) { formated = getString(defaultStringId); }
        } else formated = getString(defaultStringId);
        return formated;
    }

	/**
	 * Uses the same parsing as formatOptionalValue without the -1 case: only a positive integer
	 * keeps its number, and anything else maps to the default string.
	 */
	private String formatCountValue(String value, int suffixStringId, int defaultStringId)
	{
		String formated;
		if(StringUtils.isNotBlank(value)) {
			try {
				if(Integer.valueOf(value) > 0) formated = value + " " + getString(suffixStringId);
				else formated = getString(defaultStringId);
			} catch(NumberFormatException eNFE) { formated = getString(defaultStringId); }
		} else formated = getString(defaultStringId);
		return formated;
	}
}
