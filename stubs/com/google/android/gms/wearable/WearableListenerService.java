// Stand-in for Google Play services' com.google.android.gms.wearable.WearableListenerService: the
// service the Play services host binds to deliver watch messages; here the host (or a test) calls
// onMessageReceived directly.
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class WearableListenerService extends Service {

  @Override
  public IBinder onBind(Intent intent) {
    // Null, unlike the library's binder for Play services.
    return null;
  }

  public void onMessageReceived(MessageEvent messageEvent) {
  }
}
