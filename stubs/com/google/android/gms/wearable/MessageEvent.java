// Stand-in for Google Play services' com.google.android.gms.wearable.MessageEvent: a message
// from the watch (path and payload), as the host hands it to
// WearableListenerService.onMessageReceived.
package com.google.android.gms.wearable;

public class MessageEvent {
  private final String path;
  private final byte[] data;

  public MessageEvent(String path, byte[] data) {
    this.path = path;
    this.data = data;
  }

  public String getPath() {
    return path;
  }

  public byte[] getData() {
    return data;
  }
}
