package com.ralvovo.devicemanager;

import android.util.Log;

import com.ralvovo.socket.HbrEvent;
import com.ralvovo.socket.HbrSocketClient;
import com.ralvovo.socket.HbrSocketListener;
import com.ralvovo.protocol.stack.service.command.data.message.MediaFrame;
import com.ralvovo.protocol.stack.service.command.data.message.RegisterAck;
import com.ralvovo.dragon.OGApplication;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * The Class HbrConnection.
 */
public class HbrConnection implements HbrSocketListener {

  /** The tag. */
  private String TAG = getClass().getSimpleName();

  /** The log enabled. */
  private boolean logEnabled = true;

  /** The host. */
  private String host;

  /** The port. */
  private int port;

  /** The hbr endpoint. */
  private String hbrEndpoint;

  /** The bind id. */
  private String bindId;

  /** The last seq. */
  private int lastSeq;

  /** The hbr client. */
  private HbrSocketClient hbrClient;

  /** The listener. */
  private HbrListener listener;

  /**
   * Instantiates a new hbr connection.
   *
   * @param host the host
   * @param port the port
   * @param bindId the bind id
   * @param lastSeq the last seq
   * @param hbrListener the hbr listener
   */
  public HbrConnection(String host, int port, String bindId, int lastSeq, HbrListener hbrListener) {
    // The endpoint "host:port" matches the map keys in SpeedTestManager, which is how its
    // callbacks find their HbrInfo.
    this.host = host;
    this.port = port;
    this.hbrEndpoint = host + ":" + port;

    this.bindId = bindId;
    // lastSeq is a count, so the socket closes on RTP seq lastSeq - 1.
    this.lastSeq = lastSeq;
    listener = hbrListener;
  }

  /**
   * Close.
   */
  public void close() {
    try {
      if (hbrClient != null) {
        hbrClient.close();
      }
      // The field is cleared so that a later connect or close does not touch the closed client.
      hbrClient = null;
    } catch (Throwable t) {
    }
  }

  /**
   * Connect.
   */
  public void connect() {
    try {
      // close previous connection before create a new one
      if (hbrClient != null) {
        // Reconnecting closes and replaces any existing client.
        hbrClient.close();
      }
      hbrClient = null;

      logDebug("open hbr socket " + hbrEndpoint);
      hbrClient = new HbrSocketClient(hbrEndpoint, false);
      hbrClient.connect(host, port, this, false, null);

    } catch (Exception e) {
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ralvovo.socket.HbrSocketListener#onConnected(java.lang.String)
   */
  @Override
  public void onConnected(String addr) {
    try {
      logDebug("hbr connected hbr=" + hbrEndpoint + " bId=" + bindId + " ;; sending register");

      // The register is sent before the listener hears of the connection.
      sendRegister();

      // notify ui of the HBR state
      if (listener != null) {
        listener.onHbrConnected(hbrEndpoint, bindId);
      }
    } catch (Exception e) {
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ralvovo.socket.HbrSocketListener#onDisconnected(java.lang.String, boolean)
   */
  @Override
  public void onDisconnected(String addr, boolean netException) {
    try {
      logDebug("hbr disconnected hbr=" + hbrEndpoint + " bId=" + bindId);

      // notify ui that this HBR is disconnected
      if (listener != null) {
        listener.onHbrDisconnected(hbrEndpoint, bindId);
      }

    } catch (Exception e) {
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ralvovo.socket.HbrSocketListener#onRegistered(com.ralvovo.protocol.stack.service.command.data.message.RegisterAck)
   */
  @Override
  public void onRegistered(RegisterAck ack) {

    try {
      logDebug("<- register received");

      // notify ui of register
      if (listener != null) {
        listener.onHbrRegistered(hbrEndpoint, bindId);
      }
    } catch (Exception e) {
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ralvovo.socket.HbrSocketListener#onMessage(com.ralvovo.socket.HbrEvent)
   */
  @Override
  public void onMessage(HbrEvent message) {

  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ralvovo.socket.HbrSocketListener#onRtpReceived(com.ralvovo.protocol.stack.service.command.data.message.MediaFrame)
   */
  @Override
  public void onRtpReceived(MediaFrame rtp) {
    try {
      long receivedTime = System.currentTimeMillis();
      logDebug("<- rtp received currentADdr=" + hbrEndpoint + " seq=" + rtp.getSeq() + " ts=" + receivedTime);

      // notify ui when rtp is received
      if (listener != null) {
        listener.onRtpReceived(hbrEndpoint, rtp.getSeq(), rtp.getTimestamp());
      }

      // close socket after last rtp received
      if (rtp.getSeq() == lastSeq - 1) {
        hbrClient.close();
      }

    } catch (Exception e) {
    }
  }

  /**
   * Log debug.
   *
   * @param message the message
   */
  private void logDebug(String message) {
    if (logEnabled) {
      Log.d(TAG, message);
    }
  }

  /**
   * Send register.
   */
  private void sendRegister() {
    try {
      // Both the client uid and the bind id must be numeric strings. Otherwise
      // NumberFormatException is printed and no register is sent.
      ChannelBuffer buffer = RegisterAck.buildRegisterCmd(Integer.parseInt(OGApplication
          .getInstance().getAppState().clientUid), Integer.parseInt(bindId));
      logDebug("-> send register cmd currentHbr=" + hbrEndpoint + " bId=" + bindId);
      // This needs the client created by connect.
      hbrClient.getChannel().write(buffer);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
