// Stand-in for Google Play services' com.google.android.gms.wearable.DataApi (the phone side of
// the wearable data layer, no watch behind it): putDataItem keeps the item under its path,
// replacing the one before; getDataItems returns the kept items, those of the uri's path or all
// of them for a null uri.
package com.google.android.gms.wearable;

import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Ignores client and answers at once; the library returns PendingResults, a DataItemBuffer for
 * getDataItems.
 */
public class DataApi {
  private final Map<String, PutDataRequest> items = new LinkedHashMap<String, PutDataRequest>();

  public synchronized void putDataItem(GoogleApiClient client, PutDataRequest request) {
    items.put(request.getPath(), request);
  }

  public synchronized List<PutDataRequest> getDataItems(GoogleApiClient client, Uri uri) {
    List<PutDataRequest> result = new ArrayList<PutDataRequest>();
    for (PutDataRequest item : items.values()) {
      if (uri == null || item.getPath().equals(uri.getPath())) {
        result.add(item);
      }
    }
    return result;
  }
}
