// Stand-in for Google Play services' com.google.android.gms.wearable.PutDataMapRequest: a path
// with a DataMap to fill, turned into a PutDataRequest.
package com.google.android.gms.wearable;

public class PutDataMapRequest {
  private final String path;
  private final DataMap dataMap = new DataMap();

  private PutDataMapRequest(String path) {
    this.path = path;
  }

  public static PutDataMapRequest create(String path) {
    return new PutDataMapRequest(path);
  }

  public DataMap getDataMap() {
    return dataMap;
  }

  public PutDataRequest asPutDataRequest() {
    // Shares the live map; the library serializes it here.
    return new PutDataRequest(path, dataMap);
  }
}
