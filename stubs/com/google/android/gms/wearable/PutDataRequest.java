// Stand-in for Google Play services' com.google.android.gms.wearable.PutDataRequest: a data item
// (path and its DataMap) to be put on the wearable data layer.
package com.google.android.gms.wearable;

public class PutDataRequest {
  private final String path;
  private final DataMap dataMap;

  PutDataRequest(String path, DataMap dataMap) {
    this.path = path;
    this.dataMap = dataMap;
  }

  public String getPath() {
    return path;
  }

  /** The item's content (the real request carries it serialized). */
  public DataMap getDataMap() {
    return dataMap;
  }
}
