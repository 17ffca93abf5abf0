/*
 * Covers device activation through OGActivateActivity. The activity first starts a scan guide and
 * gets the serial from the scan result; if the scan is cancelled, it gets the serial from
 * OGSubActivateActivity instead. The camera flow then asks for the Wi-Fi password in a dialog and
 * waits for the cloud to answer. Tests check the success result, the result dialog for an unknown
 * serial, a status code that offers a rescan, the timeout, and the checks on a typed serial. Only
 * tests that need the cloud log in.
 */
package com.ralvovo.dragon.cda;

import static com.ralvovo.devicemanager.MediaTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.ralvovo.devicemanager.DeviceManager;
import com.ralvovo.devicemanager.MediaTestSupport;
import com.ralvovo.dragon.AppState;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.protocol.stack.service.command.data.message.ServiceMessage;
import com.ralvovo.sharpdragon.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ActivationTest {
    AppState state;

    @Before
    public void setUp() {
        // Every test starts signed out, and those that need the cloud call login themselves.
        MediaTestSupport.reset();
        state = OGApplication.getInstance().getAppState();
    }

    static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // String.valueOf turns a null message into "null" instead of throwing.
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Starts activation and hands it the serial, scanned or (scan cancelled) typed in. */
    static OGActivateActivity activate(int type, String serial, boolean scanned) {
        // In these tests type 1 goes with camera serials and type 2 with sensor serials.
        Intent start = new Intent().putExtra("ACTIVATION_TYPE", type).putExtra("OPUUid", "1101");
        OGActivateActivity act = Robolectric.buildActivity(OGActivateActivity.class, start).setup().get();
        Intent scan = shadowOf(act).getNextStartedActivity();
        // The first screen started is always the scan guide with GUIDE_TYPE 2.
        assertEquals(2, scan.getIntExtra("GUIDE_TYPE", -1));
        if (scanned) {
            shadowOf(act).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", serial));
        } else {
            // A cancelled scan makes the activity start OGSubActivateActivity for typing the
            // serial, and its result carries the serial under SerialNumber.
            shadowOf(act).receiveResult(scan, Activity.RESULT_CANCELED, null);
            Intent typed = shadowOf(act).getNextStartedActivity();
            assertEquals(OGSubActivateActivity.class.getName(), typed.getComponent().getClassName());
            shadowOf(act).receiveResult(typed, Activity.RESULT_OK, new Intent().putExtra("SerialNumber", serial));
        }
        return act;
    }

    static void giveWifi() {
        // Assumes the latest dialog is the Wi-Fi prompt and that its custom view is a single
        // EditText.
        AlertDialog wifi = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(wifi).getView()).setText("wifi-pass");
        wifi.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void cameraGetsWifiAndIsActivated() throws Exception {
        MediaTestSupport.login();
        OGActivateActivity act = activate(1, "CAM2102", true);
        giveWifi();
        await(act::isFinishing);
        assertEquals(act.getString(R.string.activate_success), act.successTextView.getText().toString());
        Intent result = shadowOf(act).getResultIntent();
        // The caller reads Result 200 and the unit's OpuUid from this intent.
        assertEquals(200, result.getIntExtra("Result", 0));
        assertEquals("1101", result.getStringExtra("OpuUid"));
        // The new camera's entry and the dialog with its name arrive asynchronously, so both are
        // awaited together.
        await(() -> DeviceManager.getInstance().findIpcam("2102") != null && "Garage".equals(dialogMessage()));
        assertEquals("Garage", DeviceManager.getInstance().findIpcam("2102").getDisplayName());
        assertEquals("Garage", dialogMessage());
    }

    @Test
    public void unknownSerialShowsResultDialog() throws Exception {
        MediaTestSupport.login();
        OGActivateActivity act = activate(1, "CAM9999", false);
        giveWifi();
        await(() -> act.getString(R.string.cda_code_sameas302_301).equals(dialogMessage()));
        // This answer comes as a dialog only; the inline rescan action stays hidden, and OK closes
        // the screen.
        assertEquals(View.GONE, act.errorActionView.getVisibility());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(await(act::isFinishing));
    }

    @Test
    public void listedCodeOffersRescan() {
        OGActivateActivity act = activate(2, "SEN3104", true);
        ServiceMessage status = new ServiceMessage();
        status.setCommand("ACTIVATION_STATUS");
        // The status goes directly to onCmdReceived, and idling the looper runs the UI updates it
        // posts.
        status.putValue("CODE", "415");
        act.onCmdReceived(status);
        shadowOf(Looper.getMainLooper()).idle();
        // A code such as 415 shows its own message inline and makes the rescan action visible.
        assertEquals(act.getString(R.string.cda_code_415), act.errorTextView.getText().toString());
        assertEquals(View.VISIBLE, act.errorActionView.getVisibility());
    }

    @Test
    public void noAnswerTimesOut() throws Exception {
        OGActivateActivity act = activate(2, "SEN3104", true);
        // Advances the looper's clock by 61 seconds so posted timeouts run without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(act.getString(R.string.cda_timeout), dialogMessage());
        // After the timeout, activationStatus is left at 5.
        assertEquals(5, act.activationStatus);
    }

    @Test
    public void typedSerialIsChecked() {
        state.backgroundListener = true;
        OGSubActivateActivity sub = Robolectric.buildActivity(OGSubActivateActivity.class,
                new Intent().putExtra("ACTIVATION_TYPE", 2)).setup().get();
        EditText field = sub.findViewById(R.id.subActivateEditText);
        // An empty field gives no_empty_field, a serial containing a colon gives invalid_sn, and
        // only a valid serial finishes the screen.
        sub.findViewById(R.id.relative_layout_cda_next).performClick();
        assertEquals(sub.getString(R.string.no_empty_field), dialogMessage());
        field.setText("AB:12");
        sub.findViewById(R.id.relative_layout_cda_next).performClick();
        assertEquals(sub.getString(R.string.invalid_sn), dialogMessage());
        field.setText("SEN3104");
        sub.findViewById(R.id.relative_layout_cda_next).performClick();
        assertTrue(sub.isFinishing());
        // Only the presence of the serial is checked, not its exact text.
        assertNotNull(shadowOf(sub).getResultIntent().getStringExtra("SerialNumber"));
    }
}
