/*
 * Asks for a device serial number typed by hand and returns it to the caller under SerialNumber.
 * Otherwise it returns RESULT_CANCELED, with Rescan true when the previous button is used. The
 * label matches the activation type and the screen stays on. The screen closes itself, or refuses
 * to submit, whenever the app state's backgroundListener flag is false.
 */
package com.ralvovo.dragon.cda;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvovo.dragon.AppUtils;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.sharpdragon.R;
import org.apache.commons.lang3.StringUtils;

public class OGSubActivateActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sub_activate);

        // get activation type
        Intent intent = getIntent();
        int activationType = intent.getIntExtra("ACTIVATION_TYPE", -1);

        TextView textView = (TextView) findViewById(R.id.subActivateTextView);

        // Types 0, 4, 1 and 2 get their own label; any other type keeps the layout's text.
        if (activationType == 0) {
            textView.setText(R.string.sub_activate_label_opu);
        } else if (activationType == 4) {
            textView.setText(R.string.sub_activate_label_replace_opu);
        } else if (activationType == 1) {
            textView.setText(R.string.sub_activate_label_ipcam);
        } else if (activationType == 2) {
            textView.setText(R.string.sub_activate_label_sensor);
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume, so the screen also closes when the flag has turned false while
        // it was hidden.
        if (!OGApplication.getInstance().getAppState().backgroundListener) {
            finish();
        }
    }

    // ui controls
    public void onCancelClick(View view) {
        switch (view.getId()) {
            case R.id.relative_layout_cda_cancel:
                // A plain finish gives the caller RESULT_CANCELED with no data, which differs from
                // returnRescan only by the missing Rescan extra.
                finish();
                break;
            case R.id.cda_cancel:
                finish();
                break;
            default:
                break;
        }
    }

    public void onActionItemClick(View view) {
        switch (view.getId()) {
            case R.id.relative_layout_cda_next:
                submitSerial();
                break;
            case R.id.relative_layout_cda_previous:
                returnRescan();
                break;
            default:
                break;
        }
    }

    // ----------------------------------------------------------------
    // private methods
    // ----------------------------------------------------------------

    /**
     * return with a rescan request
     */
    private void returnRescan() {
        Intent intent = new Intent();
        intent.putExtra("Rescan", true);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    private void submitSerial() {
        // While the flag is false, a tap does nothing.
        if (OGApplication.getInstance().getAppState().backgroundListener) {
            EditText editText = (EditText) findViewById(R.id.subActivateEditText);
            String serial = editText.getText().toString();

            // Blank input, including spaces only, shows no_empty_field and input containing a
            // colon shows invalid_sn; in both cases the screen stays open.
            if (StringUtils.isBlank(serial)) {
                String errorMsg = getString(R.string.no_empty_field);
                AppUtils.showMessage(this, errorMsg, true);
            } else if (serial.contains(":")) {
                String errorMsg = getString(R.string.invalid_sn);
                AppUtils.showMessage(this, errorMsg, true);
            } else {
                Intent intent = new Intent();
                // The text is read from the field again; it equals serial because nothing runs in
                // between.
                intent.putExtra("SerialNumber", editText.getText().toString());

                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }
}
