/*
 * Drives a device activation from a serial number to a final result code. onCreate opens the guide
 * unless state is being restored. onActivityResult takes the serial from a scan (request 1,
 * "SCAN_RESULT") or from manual entry ("SerialNumber") and starts activation: type 1 first asks
 * for the Wi-Fi password, then the network is checked, a 60-second countdown starts and the
 * request is sent. The ACTIVATION_STATUS answer reaches onCmdReceived and is routed by its code to
 * success, finish, an error dialog, a worded error or the generic result dialog. The timer field
 * doubles as the flag that a request is pending.
 */
package com.ralvovo.dragon.cda;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvovo.device.DeviceInfo;
import com.ralvovo.devicemanager.DeviceCommandSender;
import com.ralvovo.devicemanager.MediaRegistry;
import com.ralvovo.devicemanager.listener.CommandListener;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.protocol.stack.service.command.data.message.ServiceMessage;
import com.ralvovo.sharpdragon.R;

/**
 * Activation screen: takes the serial (scan or typed), sends the camera's Wi-Fi settings by smart
 * config, sends the activation request and shows its ACTIVATION_STATUS answer.
 */
public class OGActivateActivity extends BaseActivity implements CommandListener {

    /**
     * Read from the ACTIVATION_TYPE extra, -1 when absent; it selects the password step (1), the
     * power-cord dialog (0 and 4) and which codes get worded errors.
     */
    int activationType;
    String opuUid;
    /**
     * Compared with 10 in onActivationStatusChanged: 10 only refreshes the screen, while any other
     * value stops the timer and shows the result dialog; restartActivation zeroes it.
     */
    int activationStatus;
    /**
     * The last CODE from an ACTIVATION_STATUS answer, kept for the runnables that show it;
     * restartActivation resets it to 0.
     */
    int lastCode;
    TextView errorTextView;
    View errorActionView;
    View cancelView;
    TextView successTextView;
    View statusLayout;
    AlertDialog resultDialog;
    ConfigTask configTask;
    ResultCallback configCallback;
    private View progressView;
    private View retryView;
    private String serial;
    /**
     * Non-null only while a request awaits its answer; onCmdReceived drops status messages while
     * it is null, and stopTimer clears it.
     */
    private ActivationCountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activate);
        activationType = getIntent().getIntExtra("ACTIVATION_TYPE", -1);
        opuUid = getIntent().getStringExtra("OPUUid");
        errorTextView = (TextView) findViewById(R.id.activate_error);
        errorActionView = findViewById(R.id.activate_rescan);
        cancelView = findViewById(R.id.cda_cancel);
        successTextView = (TextView) findViewById(R.id.activate_success);
        statusLayout = findViewById(R.id.activate_status);
        progressView = findViewById(R.id.activate_progress);
        retryView = findViewById(R.id.activate_retry);
        configCallback = new ActivationResultCallback(this);
        // Registers this CommandListener under the class name; onDestroy unregisters with the same
        // key.
        MediaRegistry.getInstance().register(getClass().getName(), this);
        // Only on a fresh start, so recreation after a configuration change does not open a second
        // guide.
        if (savedInstanceState == null) {
            runOnUiThread(new OpenGuideRunnable(this));
        }
    }

    @Override
    protected void onDestroy() {
        MediaRegistry.getInstance().unregister(getClass().getName());
        // Cancels a pending countdown so it cannot fire into a destroyed screen.
        stopTimer();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // On RESULT_OK the serial comes from SCAN_RESULT for request 1 and from SerialNumber
            // for any other request code.
            serial = data.getStringExtra(requestCode == 1 ? "SCAN_RESULT" : "SerialNumber");
            ((TextView) findViewById(R.id.activate_serial)).setText(serial);
            startActivation();
        } else if (requestCode == 1) {
            // A scan without RESULT_OK posts OpenSubActivateRunnable instead of finishing; another
            // cancelled request reopens the guide only when its result asks for Rescan, and
            // otherwise finishes.
            runOnUiThread(new OpenSubActivateRunnable(this));
        } else if (data != null && data.getBooleanExtra("Rescan", false)) {
            runOnUiThread(new OpenGuideRunnable(this));
        } else {
            finish();
        }
    }

    private void startActivation() {
        // Only type 1 needs the phone's Wi-Fi credentials; every other type goes straight to the
        // network check.
        if (activationType != 1) {
            continueActivation();
            return;
        }
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        // getSSID returns a valid UTF-8 name wrapped in double quotes, so all quotes are stripped
        // for the dialog title; String.valueOf turns a null SSID into "null".
        String ssid = String.valueOf(wifi.getConnectionInfo().getSSID()).replace("\"", "");
        EditText password = new EditText(this);
        password.setHint(R.string.layout_password);
        // The dialog is not cancelable, so the user must either submit the password
        // (ActivateClickListener gets the SSID and the field) or choose rescan.
        new AlertDialog.Builder(this).setTitle(ssid).setView(password).setCancelable(false)
                .setPositiveButton(R.string.ok, new ActivateClickListener(this, ssid, password))
                .setNegativeButton(R.string.cda_rescan, new DismissClickListener(this)).show();
    }

    void continueActivation() {
        // Without a network the request is not sent; the dialog offers retry (this check again),
        // rescan or cancel.
        if (DeviceInfo.isNetworkReady(this)) {
            retryActivation();
            return;
        }
        new AlertDialog.Builder(this).setMessage(R.string.network_not_available).setCancelable(false)
                .setPositiveButton(R.string.cda_retry, new RetryClickListener(this))
                .setNeutralButton(R.string.cda_rescan, new RestartClickListener(this))
                .setNegativeButton(R.string.cancel, new FinishClickListener(this)).show();
    }

    void retryActivation() {
        runOnUiThread(new ShowPendingRunnable(this));
        progressView.setVisibility(View.VISIBLE);
        // Types 0 and 4 also get the power-cord dialog.
        if (activationType == 0 || activationType == 4) {
            runOnUiThread(new PowerCordDialogRunnable(this));
        }
        // Any earlier countdown is cancelled first, so only one countdown runs at a time.
        stopTimer();
        // 60000 ms in total with a 1000 ms interval: one tick per second for 60 seconds.
        timer = new ActivationCountDownTimer(this, 60000, 1000);
        timer.start();
        // The timer is set before the request is sent, so even an answer that arrives at once
        // finds timer non-null and is accepted.
        DeviceCommandSender.getInstance().sendActivation(serial, opuUid);
    }

    void restartActivation() {
        // Returns to the guide with a clean layout and zeroed status and code, as on a fresh
        // start.
        runOnUiThread(new ResetUiRunnable(this));
        lastCode = 0;
        activationStatus = 0;
        runOnUiThread(new OpenGuideRunnable(this));
    }

    @Override
    public void onCmdReceived(ServiceMessage msg) {
        // Other commands, and status answers that arrive when no request is pending (timer null),
        // are dropped.
        if (!"ACTIVATION_STATUS".equals(msg.getCommand()) || timer == null) {
            return;
        }
        stopTimer();
        // CODE must be a decimal integer; Integer.parseInt throws on null or on any other text.
        lastCode = Integer.parseInt(msg.getValue("CODE"));
        // The answer may carry the activated unit's UID; without one, the UID from the intent is
        // kept.
        if (msg.getValue("OPU_UID") != null) {
            opuUid = msg.getValue("OPU_UID");
        }
        // Example: CODE 200 shows success and finishes with that code 2000 ms later, posted on
        // statusLayout; 7311 finishes with code 2; 6200 shows the error dialog; type 4 with 305
        // shows a worded error; anything else gets the result dialog.
        if (lastCode == 200) {
            runOnUiThread(new ShowSuccessRunnable(this));
            statusLayout.postDelayed(new FinishWithResultRunnable(this, lastCode), 2000);
        } else if (lastCode == 7311) {
            runOnUiThread(new FinishWithCodeRunnable(this, 2));
        } else if (lastCode == 6200) {
            runOnUiThread(new ShowErrorDialogRunnable(this));
        } else if (hasErrorText()) {
            runOnUiThread(new ShowErrorTextRunnable(this));
        } else {
            runOnUiThread(new ShowResultDialogRunnable(this));
        }
    }

    // the type/code pairs that ShowErrorTextRunnable words; any other code gets the result dialog
    private boolean hasErrorText() {
        // Example: type 4 with code 304 lies within 303..306 and returns true; type 2 with 412
        // returns false and so gets the result dialog. Unknown types, -1 included, never get
        // worded errors.
        switch (activationType) {
            case 0:
                return lastCode == 413 || lastCode == 410 || lastCode == 308 || lastCode == 412;
            case 4:
                return lastCode >= 303 && lastCode <= 306;
            case 1:
                return lastCode == 412 || lastCode == 306 || lastCode == 415 || lastCode == 7426;
            case 2:
                return lastCode == 415 || lastCode == 7426;
            default:
                return false;
        }
    }

    void onActivationStatusChanged() {
        // Inputs are re-enabled in both branches.
        setInputEnabled(true);
        // 10 keeps waiting: the countdown continues and only the screen is refreshed, while any
        // other status ends the wait.
        if (activationStatus == 10) {
            runOnUiThread(new RefreshRunnable(this));
        } else {
            stopTimer();
            runOnUiThread(new ShowResultDialogRunnable(this));
        }
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    void setInputEnabled(boolean enabled) {
        cancelView.setEnabled(enabled);
        errorActionView.setEnabled(enabled);
        retryView.setEnabled(enabled);
        // Disabling also shows the progress view, but enabling leaves its visibility alone, so
        // hideProgress has to be called separately.
        if (!enabled) {
            progressView.setVisibility(View.VISIBLE);
        }
    }

    void showNetworkStatus(String status) {
        runOnUiThread(new ShowMessageRunnable(this, R.string.cda_network_status, status));
        runOnUiThread(new ShowRetryRunnable(this, true));
    }

    void hideProgress() {
        progressView.setVisibility(View.GONE);
    }

    void resetLayout() {
        // Hides every result view and re-enables input, and leaves the progress view as it was.
        for (View view : new View[] { errorTextView, errorActionView, successTextView, statusLayout, retryView }) {
            view.setVisibility(View.GONE);
        }
        cancelView.setVisibility(View.VISIBLE);
        setInputEnabled(true);
    }

    void showRetryButton(boolean enabled) {
        retryView.setVisibility(View.VISIBLE);
        retryView.setEnabled(enabled);
    }

    public void onCancelClick(View view) {
        finish();
    }

    public void onActionItemClick(View view) {
        // The error's action view restarts from the guide; any other action view (retry) repeats
        // the network check and the request with the same serial.
        if (view == errorActionView) {
            restartActivation();
        } else {
            continueActivation();
        }
    }
}
