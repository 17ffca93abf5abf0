// Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient (no Play
// services behind it): connect() always succeeds and calls every ConnectionCallbacks.onConnected
// on the main looper, as Play services do; disconnect() ends the connection.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

  public interface ConnectionCallbacks {
    void onConnected(Bundle connectionHint);

    void onConnectionSuspended(int cause);
  }

  public interface OnConnectionFailedListener {
    void onConnectionFailed(ConnectionResult result);
  }

  /** Connections never fail here, so the APIs and failure listeners are only accepted. */
  public static final class Builder {
    private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();

    public Builder(Context context) {
    }

    public Builder addApi(Api api) {
      return this;
    }

    public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
      callbacks.add(listener);
      return this;
    }

    public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
      return this;
    }

    public GoogleApiClient build() {
      return new GoogleApiClient(callbacks);
    }
  }

  final List<ConnectionCallbacks> callbacks;
  private final Handler handler = new Handler(Looper.getMainLooper());
  volatile boolean connected;

  GoogleApiClient(List<ConnectionCallbacks> callbacks) {
    this.callbacks = new ArrayList<ConnectionCallbacks>(callbacks);
  }

  public void connect() {
    if (!connected) {
      handler.post(new ConnectedNotifier(this));
    }
  }

  public void disconnect() {
    // A pending connect() is not cancelled: its posted notifier still sets connected and calls
    // onConnected, where Play services would drop the attempt.
    connected = false;
  }
}
