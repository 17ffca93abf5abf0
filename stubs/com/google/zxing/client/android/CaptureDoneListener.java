// Part of the CaptureActivity stand-in (ZXing scanner): the OK button hands the typed code back.
package com.google.zxing.client.android;

import android.view.View;

class CaptureDoneListener implements View.OnClickListener {
  final CaptureActivity activity;

  CaptureDoneListener(CaptureActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.deliver();
  }
}
