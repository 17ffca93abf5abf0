/*
 * Shows the user's profile from the server and handles account deletion. onResume registers the
 * screen with MediaRegistry under its class name and requests the profile; onPause unregisters it,
 * so replies that arrive while the screen is paused are not handled. Replies come in through
 * onCmdReceived and are posted to the UI thread as a ProfileReplyRunnable. showReply then either
 * fills the views and keeps the message for the edit screen, or signs out after a successful
 * delete.
 */
package com.ralvovo.dragon.account;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.ralvovo.devicemanager.DeviceManager;
import com.ralvovo.devicemanager.MediaRegistry;
import com.ralvovo.devicemanager.ServerCommands;
import com.ralvovo.devicemanager.listener.CommandListener;
import com.ralvovo.dragon.AppUtils;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.dragon.OGLoginActivity;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.ActionBarAction;
import com.ralvovo.dragon.actionbar.ActionBarCallback;
import com.ralvovo.protocol.stack.service.command.data.message.ServiceMessage;
import com.ralvovo.sharpdragon.R;

/**
 * Shows the signed-in user's profile (GET_PROFILE), opens its edit screen and deletes the account.
 */
public class OGMyProfileActivity extends BaseActivity implements ActionBarCallback, CommandListener {

    ActionBar actionBar;
    /**
     * Holds the last GET_PROFILE_ACK. It is null until the first one arrives, and is read when the
     * edit action opens the edit screen.
     */
    ServiceMessage profile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_profile);
        actionBar = (ActionBar) findViewById(R.id.action_bar);
        actionBar.setTitle(getString(R.string.tile_my_profile));
        actionBar.addAction(ActionBarAction.Edit, R.id.action_bar_edit);
        actionBar.setCallback(this);
        findViewById(R.id.profile_tab).setOnClickListener(new CheckOnClickListener(this));
        findViewById(R.id.home_tab).setOnClickListener(new UncheckAndFinishListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        MediaRegistry.getInstance().register(getClass().getName(), this);
        // The profile is requested on every resume, so returning from the edit screen shows what
        // the server now holds.
        ServerCommands.getInstance().sendGetProfile();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MediaRegistry.getInstance().unregister(getClass().getName());
    }

    @Override
    public void onCmdReceived(ServiceMessage msg) {
        if ("GET_PROFILE_ACK".equals(msg.getCommand()) || "DELETE_ACCOUNT_ACK".equals(msg.getCommand())) {
            // showReply changes views, so it is run on the UI thread; all other commands are
            // ignored.
            runOnUiThread(new ProfileReplyRunnable(this, msg));
        }
    }

    void showReply(ServiceMessage msg) {
        if (msg.getCommand().equals("DELETE_ACCOUNT_ACK")) {
            // Only status "200" signs out; any other delete reply leaves the screen as it is.
            if ("200".equals(msg.getValue("STATUS"))) {
                // commit writes the removal of the stored password synchronously, before logout.
                // The login screen is then started with CLEAR_TOP and AutoSignIn set to false.
                PreferenceManager.getDefaultSharedPreferences(this).edit().remove("pwd").commit();
                MediaRegistry.getInstance().logout();
                startActivity(new Intent(this, OGLoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("AutoSignIn", false));
                finish();
            }
            return;
        }
        profile = msg;
        ((TextView) findViewById(R.id.profileNameText)).setText(msg.getValue("FIRST_NAME") + " " + msg.getValue("LAST_NAME"));
        ((TextView) findViewById(R.id.profilePhoneText)).setText(msg.getValue("PHONE_NUM"));
        ((TextView) findViewById(R.id.profileEmailText)).setText(msg.getValue("EMAIL"));
        // The delete button is wired only after a profile has arrived. It gets the user's uid, the
        // profile's phone and the number of devices at that moment.
        findViewById(R.id.deleteAccountBtn).setOnClickListener(new ActionClickListener(this,
                OGApplication.getInstance().getAppState().userUid, msg.getValue("PHONE_NUM"),
                DeviceManager.getInstance().copyDevices().size()));
    }

    @Override
    public void onActionItemClick(int position) {
        // -1 is the home button. Any action index opens the edit screen in mode 3, filling its
        // fields from profile when one has arrived and leaving them empty otherwise.
        if (position == -1) {
            finish();
            return;
        }
        Intent intent = new Intent(this, OGMyProfileEditActivity.class).putExtra("mode", 3);
        if (profile != null) {
            for (String key : new String[] { "FIRST_NAME", "LAST_NAME", "EMAIL", "SUBSCRIBE" }) {
                intent.putExtra(key, profile.getValue(key));
            }
        }
        startActivityForResult(intent, 1);
    }

    void callDeleteAccountService(String userId, String phoneNumber, int count) {
        // The device count is formatted into the question; confirming hands the user id and phone
        // to DeleteAccountListener.
        AppUtils.createConfirmDialog(this, R.string.notic, getString(R.string.delete_account_confirm, count), R.string.ok,
                R.string.cancel, new DeleteAccountListener(this, userId, phoneNumber), null).show();
    }
}
