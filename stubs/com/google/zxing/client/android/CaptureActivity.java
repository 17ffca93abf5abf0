// Stand-in for the ZXing Barcode Scanner's com.google.zxing.client.android.CaptureActivity (no
// camera): a plain screen where the code is typed in. OK finishes with RESULT_OK and the code in
// the extra SCAN_RESULT (format in SCAN_RESULT_FORMAT), as the scanner does; the String extra
// "timeout" (milliseconds) ends it with RESULT_CANCELED when nothing was entered in time.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CaptureActivity extends Activity {

  public static final String SCAN_RESULT = "SCAN_RESULT";
  public static final String SCAN_RESULT_FORMAT = "SCAN_RESULT_FORMAT";

  final Handler handler = new Handler();
  final CaptureTimeout timeout = new CaptureTimeout(this);
  EditText codeField;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LinearLayout layout = new LinearLayout(this);
    layout.setOrientation(LinearLayout.VERTICAL);
    TextView prompt = new TextView(this);
    prompt.setText("Code");
    codeField = new EditText(this);
    codeField.setSingleLine(true);
    Button ok = new Button(this);
    ok.setText(android.R.string.ok);
    ok.setOnClickListener(new CaptureDoneListener(this));
    layout.addView(prompt);
    layout.addView(codeField);
    layout.addView(ok);
    setContentView(layout);

    String timeoutMs = getIntent().getStringExtra("timeout");
    if (timeoutMs != null) {
      try {
        handler.postDelayed(timeout, Long.parseLong(timeoutMs.trim()));
      } catch (NumberFormatException e) {
        // no timeout
      }
    }
  }

  @Override
  protected void onDestroy() {
    handler.removeCallbacks(timeout);
    super.onDestroy();
  }

  void deliver() {
    String code = codeField.getText().toString().trim();
    if (code.length() == 0) {
      return;
    }
    handler.removeCallbacks(timeout);
    Intent result = new Intent();
    result.putExtra(SCAN_RESULT, code);
    // Always QR_CODE; the scanner reports the format of the code it actually decoded.
    result.putExtra(SCAN_RESULT_FORMAT, "QR_CODE");
    setResult(RESULT_OK, result);
    finish();
  }
}
