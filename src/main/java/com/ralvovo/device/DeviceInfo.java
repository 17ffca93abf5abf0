/*
 * Read-only queries of the phone's system services: carrier name, type and state of the active
 * network, and the Wi-Fi gateway address. Each method fetches the service again on every call. A
 * missing service or network becomes a fixed fallback ("", "NONE", null or false), so callers get
 * a plain value back when there is no connection.
 */
package com.ralvovo.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * Facts about the phone and its network (carrier, network type, Wi-Fi gateway).
 */
public final class DeviceInfo {

  private DeviceInfo() {
  }

  /** Name of the mobile carrier, "" when there is none. */
  public static String getCarrier(Context ctx) {
    TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
    // A missing service and a null name both become the empty string.
    String name = tm != null ? tm.getNetworkOperatorName() : null;
    return name != null ? name : "";
  }

  /** Type of the active network ("WIFI", "MOBILE", ...), "NONE" without one. */
  public static String getNetworkType(Context ctx) {
    NetworkInfo info = activeNetwork(ctx);
    return info != null ? info.getTypeName() : "NONE";
  }

  /** The Wi-Fi gateway (router) address as dotted text, null when unknown. */
  public static String getGatewayAddress(Context ctx) {
    // The Wi-Fi service is fetched through the application context, so it holds no Activity
    // context.
    WifiManager wm = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    DhcpInfo dhcp = wm != null ? wm.getDhcpInfo() : null;
    // A gateway of 0 means DHCP has supplied none, and it is reported as unknown.
    if (dhcp == null || dhcp.gateway == 0) {
      return null;
    }
    int a = dhcp.gateway;
    // DhcpInfo holds the address in little-endian order.
    return (a & 0xFF) + "." + ((a >> 8) & 0xFF) + "." + ((a >> 16) & 0xFF) + "." + ((a >> 24) & 0xFF);
  }

  /** The phone has a connected network. */
  public static boolean isNetworkReady(Context ctx) {
    NetworkInfo info = activeNetwork(ctx);
    // An active network that is still connecting or has dropped counts as not ready.
    return info != null && info.isConnected();
  }

  /** The state of the active network as text, e.g. "WIFI: DISCONNECTED"; "NONE" without one. */
  public static String getNetworkStatus(Context ctx) {
    NetworkInfo info = activeNetwork(ctx);
    // getState gives the enum name, such as CONNECTED or CONNECTING.
    return info != null ? info.getTypeName() + ": " + info.getState() : "NONE";
  }

  private static NetworkInfo activeNetwork(Context ctx) {
    ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
    return cm != null ? cm.getActiveNetworkInfo() : null;
  }
}
