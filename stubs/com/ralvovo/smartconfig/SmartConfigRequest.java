// Stand-in for the vendor SmartConfig Wi-Fi provisioning behind
// com.ralvovo.smartconfig.SmartConfigRequest. The real code broadcasts the network name and
// password on the local Wi-Fi for the device to pick up; this stand-in sends the same request
// (name, password, key, gateway) as UDP datagrams to the loopback address only, so a local
// listener can take it, and reaches no other network. send() returns whether the datagrams went
// out.
package com.ralvovo.smartconfig;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

public class SmartConfigRequest {

  /** UDP port on 127.0.0.1 the request is sent to. */
  public static final int PORT = 15000;

  private static final int ROUNDS = 3;
  private static final long ROUND_PAUSE_MS = 100;

  private final String networkName;
  private final String password;
  private final String key;
  private final String gateway;
  private final int timeoutSeconds;

  public SmartConfigRequest(String networkName, String password, String key, String gateway,
      int timeoutSeconds) {
    this.networkName = networkName;
    this.password = password;
    this.key = key;
    this.gateway = gateway;
    this.timeoutSeconds = timeoutSeconds;
  }

  /** Sends the request a few times (blocking); false if it could not be sent. */
  public boolean send() {
    String text = "SSID=" + nullToEmpty(networkName) + "\nPASSWORD=" + nullToEmpty(password)
        + "\nKEY=" + nullToEmpty(key) + "\nGATEWAY=" + nullToEmpty(gateway)
        + "\nTIMEOUT=" + timeoutSeconds + "\n";
    byte[] payload = text.getBytes(StandardCharsets.UTF_8);
    DatagramSocket socket = null;
    try {
      socket = new DatagramSocket();
      DatagramPacket packet = new DatagramPacket(payload, payload.length,
          InetAddress.getLoopbackAddress(), PORT);
      for (int i = 0; i < ROUNDS; i++) {
        socket.send(packet);
        Thread.sleep(ROUND_PAUSE_MS);
      }
      return true;
    } catch (IOException e) {
      return false;
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      return false;
    } finally {
      if (socket != null) {
        socket.close();
      }
    }
  }

  private static String nullToEmpty(String s) {
    return s == null ? "" : s;
  }
}
