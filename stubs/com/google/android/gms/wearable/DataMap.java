// Stand-in for Google Play services' com.google.android.gms.wearable.DataMap: a map of named
// values (strings, string arrays, nested maps) as the wearable data layer carries them.
package com.google.android.gms.wearable;

import java.util.LinkedHashMap;
import java.util.Map;

public class DataMap {
  private final Map<String, Object> values = new LinkedHashMap<String, Object>();

  public void putDataMap(String key, DataMap value) {
    values.put(key, value);
  }

  public DataMap getDataMap(String key) {
    Object value = values.get(key);
    return value instanceof DataMap ? (DataMap) value : null;
  }

  public void putString(String key, String value) {
    values.put(key, value);
  }

  public void putStringArray(String key, String[] value) {
    values.put(key, value);
  }

  public String[] getStringArray(String key) {
    Object value = values.get(key);
    return value instanceof String[] ? (String[]) value : null;
  }

  @Override
  public String toString() {
    return values.toString();
  }
}
