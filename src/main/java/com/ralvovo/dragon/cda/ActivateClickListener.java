/*
 * Starts smart configuration when a dialog's activate button is pressed. It builds a
 * SmartConfigRequest and hands it to a fresh ConfigTask, whose result goes to the activity's
 * configCallback. It then marks the activity as activating and locks its input.
 */
package com.ralvovo.dragon.cda;

import android.content.DialogInterface;
import android.widget.EditText;

import com.ralvovo.device.DeviceInfo;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.smartconfig.SmartConfigRequest;

// activate button click
class ActivateClickListener implements DialogInterface.OnClickListener {

    ActivateClickListener(OGActivateActivity activity, String ssid, EditText passwordEdit) {
        this.activity = activity;
        this.ssid = ssid;
        this.passwordEdit = passwordEdit;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The request is built from the network name, the typed password, the app's smartConfigKey,
        // the gateway address and 180.
        SmartConfigRequest config = new SmartConfigRequest(ssid, passwordEdit.getText().toString(),
                OGApplication.getInstance().getAppState().smartConfigKey, DeviceInfo.getGatewayAddress(activity), 180);
        // A new task is made on each click because an AsyncTask runs only once. The activity keeps
        // the reference in configTask.
        activity.configTask = new ConfigTask(activity, activity.configCallback);
        activity.configTask.execute(new SmartConfigRequest[]{config});
        // onClick runs on the main thread and onPostExecute is posted to it. So status 1 and the
        // disabled input are in place before any result can arrive.
        activity.activationStatus = 1;
        activity.setInputEnabled(false);
    }

    final OGActivateActivity activity;
    final String ssid;
    final EditText passwordEdit;
}
