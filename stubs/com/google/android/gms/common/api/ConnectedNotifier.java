// Part of the GoogleApiClient stand-in: marks the client connected and calls its callbacks.
package com.google.android.gms.common.api;

class ConnectedNotifier implements Runnable {
  final GoogleApiClient client;

  ConnectedNotifier(GoogleApiClient client) {
    this.client = client;
  }

  @Override
  public void run() {
    if (client.connected) {
      return;
    }
    client.connected = true;
    for (GoogleApiClient.ConnectionCallbacks callback : client.callbacks) {
      callback.onConnected(null);
    }
  }
}
