/*
 * Lists authorized users grouped by unit, one unit per ViewPager page, with a circle page
 * indicator. While resumed, it observes DeviceEventHub and DeviceManager, and update() turns
 * server messages into UI refreshes posted through runOnUiThread runnables. Observers are removed
 * again in onPause. If the app is not yet connected at resume, the refresh waits for the next
 * SERVICE_POLICY message, which also requests a fresh user list. The add action opens the modify
 * screen in add mode for the unit on the current page, unless that unit is full.
 */
package com.ralvovo.dragon.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralvovo.devicemanager.DeviceEventHub;
import com.ralvovo.devicemanager.DeviceManager;
import com.ralvovo.devicemanager.ServerCommands;
import com.ralvovo.devicemodel.AuthItem;
import com.ralvovo.devicemodel.AuthAccount;
import com.ralvovo.protocol.stack.service.command.data.message.ServiceMessage;
import com.ralvovo.dragon.AppUtils;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.ActionBarAction;
import com.ralvovo.dragon.actionbar.ActionBarCallback;
import com.ralvovo.dragon.ui.AuthPagerAdapter;
import com.ralvovo.dragon.adapter.listener.PageChangeListener;
import com.ralvovo.dragon.ui.CirclePageIndicator;
import com.ralvovo.sharpdragon.R;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class OGAuthorizedUsersActivity extends BaseActivity implements ActionBarCallback, Observer {

    private CirclePageIndicator pageIndicator;
	private AuthPagerAdapter pagerAdapter;
    ViewPager pager;
    TextView emptyText;
    /**
     * Raw list of AuthAccount units from DeviceEventHub, one per pager page; replaced in
     * reloadAccounts.
     */
    ArrayList accounts;
    
    ActionBar actionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_users);

        actionBar = (ActionBar)findViewById(R.id.action_bar);
        actionBar.setTitle(this.getString(R.string.authorized_users));
		actionBar.addAction(ActionBarAction.Add, R.id.action_bar_add);
        actionBar.setCallback(this);
        
        emptyText = (TextView)findViewById(R.id.accountEmptyText);

        pageIndicator = (CirclePageIndicator)findViewById(R.id.authorPageIndicator);
        pager = (ViewPager)findViewById(R.id.authorPager);
        accounts = DeviceEventHub.getInstance().getAuthUsers();
        pagerAdapter = new AuthPagerAdapter(this, accounts);
        pager.setAdapter(pagerAdapter);
        
        setupTabs();
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	
    	Log.i("AuthorUserList", "onResume()");
    	
    	// Observers are registered on resume and removed on pause, so messages that arrive while
    	// the screen is in the background are not seen.
    	DeviceEventHub.getInstance().addObserver(this);
    	DeviceManager.getInstance().addObserver(this);

        pageIndicator.setOnPageChangeListener(new PageChangeListener());

        pageIndicator.setViewPager(pager);
        pager.setVisibility(View.VISIBLE);
    	
       	// When not yet connected, the refresh is deferred until a SERVICE_POLICY message arrives
       	// in update().
       	if (OGApplication.getInstance().getAppState().connected) {
			refreshList();
	    	updateUi();
       	}
       	else {
       		Log.e("AuthorUserList", "onResume() not connected yet, update list and ui later.");
       		pendingRefresh = true;
       	}
    }

    /**
     * Posts the list refresh through runOnUiThread, so a caller on any thread gets the work done
     * on the UI thread.
     */
    public void refreshList() {
    	runOnUiThread(new RefreshListRunnable(this));
    }
    
	@Override
	protected void onPause() {
	    super.onPause();

	    Log.i("AuthorUserList", "onPause()");

    	DeviceEventHub.getInstance().deleteObserver(this); 
    	DeviceManager.getInstance().deleteObserver(this);
	}    
	
	@Override
	public void onActionItemClick(int position) {
        // -1 is the home (back) action
        if (position == -1) {
            finish();
        }
        else {
            switch (actionBar.getAction(position).getId()) {
	            case R.id.action_bar_add:
	                openAddUser();
	            	break;
            }
        }
	}

	@Override
    public void update(Observable observable, Object data) {
        try {
            // Data that is not a ServiceMessage, or a message with a null type, ends in the catch
            // and only prints a stack trace.
            ServiceMessage msg = (ServiceMessage) data;
            String type = msg.getType();
            // Membership changes only redraw the screen; RENAME_USER updates one entry in place.
            if (type.equals("USER_LIST") ||
            	type.equals("ADD_USER") ||
                type.equals("ADD_USER_ACCEPT_NOTICE") ||
                type.equals("ADD_USER_DENY_NOTICE") ||
                type.equals("REMOVE_USER")) {
            	updateUi();
            }
            else if (type.equals("RENAME_USER")) {
                renameUser(msg);
            }
            else if (type.equals("SERVICE_POLICY")) {
            	String unitId = msg.getField("AGENT_UID");
            	// Refreshes only when the policy is for the unit on the current page, looked up in
            	// a freshly fetched list; a page past that list's end matches no unit.
            	if (pager.getCurrentItem() < DeviceEventHub.getInstance().getAuthUsers().size()
            			&& getUidAt(pager.getCurrentItem()).equals(unitId)) {
            		// message applies to this one, use this to refresh ui
                    refreshList();
        	    	updateUi();
            	}

            	// The deferred refresh runs on any SERVICE_POLICY message, whichever unit it is
            	// for, and first asks the server for a fresh user list.
            	if (pendingRefresh) {
            		pendingRefresh = false;
            		ServerCommands.getInstance().sendUserList();
			    	refreshList();
			    	updateUi();
            	}
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void updateUi() {
    	runOnUiThread(new UpdateUiRunnable(this));
    }
    
    /**
     * Rebuilds the pager from the current hub list. The pager is hidden while the adapter gets the
     * new pages, and the indicator is rebound so its dot count matches. The pager is then shown
     * again; errors are ignored.
     */
    final void reloadAccounts() {
    	try {
            accounts = DeviceEventHub.getInstance().getAuthUsers();
            pager.setVisibility(View.GONE);
            pagerAdapter.setPages(accounts);
            pagerAdapter.notifyDataSetChanged();
            pageIndicator.setViewPager(pager);

            pager.setVisibility(View.VISIBLE);

            refreshList();
            pageIndicator.invalidate();
    	}
    	catch (Exception e) { }
    }
        
    private void renameUser(ServiceMessage msg) {
        // Builds the key as OPU_UID, an underscore, then PHONE_NUM, so "U7" and "5550100" give
        // "U7_5550100". The display name is the first name, a space, then the last name.
        final String thisId = msg.getField("OPU_UID") + "_" + msg.getField("PHONE_NUM");
        final String displayName = msg.getField("FIRST_NAME") + " " + msg.getField("LAST_NAME");
    	runOnUiThread(new RenameUserRunnable(this, thisId, displayName));
    }
    
    private void setupTabs() {
    	ToggleButton authIcon = (ToggleButton)findViewById(R.id.auth_tab);
    	authIcon.setOnClickListener(new AuthTabClickListener(this));
    	
    	ToggleButton homeIcon = (ToggleButton)findViewById(R.id.home_tab);
    	homeIcon.setOnClickListener(new HomeTabClickListener(this));
    }
    
    public void openAddUser() {
    	try {
	    	AuthAccount unit = (AuthAccount)accounts.get(pager.getCurrentItem());
	    	String opuUid = unit.getOpuUid();
	
	    	int maxUsers = unit.getMaxUsers();
	    	ArrayList authItems = unit.getAuthItems();
	    	
	    	int authorizedUsersNum = authItems.size();
	    	// A maxUsers of -1 means no limit; otherwise a unit with maxUsers or more items shows
	    	// the limit message instead of opening the form.
	    	if(maxUsers != -1 && authorizedUsersNum >= maxUsers) {
	    		// Can't add new authorized users!!!
                String message = getString(R.string.exceed_allowed_users_msg);
	    		AppUtils.showMessage(this, message, opuUid);
	    	}
	    	else if(maxUsers != 0) {
                int featurePhone = unit.getFeaturePhone();
	    		int nonSmartCount = 0;
	            // Counts users whose feature flag is "1", so the add screen knows how many
	            // non-smartphone users the unit already has.
	            for(Object item: authItems){
                    AuthItem authItem = (AuthItem)item;
                    if (authItem.getFeatureFlag().equals("1")){
                        nonSmartCount++;
                    }
                }

	            Intent intent = new Intent();
	            // FLAG "0" puts the modify screen into add mode.
	            intent.putExtra("FLAG", "0");
	            intent.putExtra("OPU_UID", opuUid);
	            intent.putExtra("FEATURE_PHONE", featurePhone);
	            intent.putExtra("count", nonSmartCount);
	            intent.setClass(this, OGAuthorizedModifyUsersActivity.class);
	            startActivity(intent);
	    	}
    	}
    	catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Reads the unit id from a freshly fetched hub list rather than the cached accounts field; the
     * caller checks the bound first.
     */
    private String getUidAt(int position) {
    	ArrayList accounts = DeviceEventHub.getInstance().getAuthUsers();
    	AuthAccount unit = (AuthAccount)accounts.get(position);
    	return unit.getOpuUid();
    }
}
