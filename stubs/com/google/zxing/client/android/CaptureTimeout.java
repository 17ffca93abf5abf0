// Part of the CaptureActivity stand-in (ZXing scanner): ends the scan unanswered when the
// caller's timeout runs out.
package com.google.zxing.client.android;

import android.app.Activity;

class CaptureTimeout implements Runnable {
  final CaptureActivity activity;

  CaptureTimeout(CaptureActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.setResult(Activity.RESULT_CANCELED);
    activity.finish();
  }
}
