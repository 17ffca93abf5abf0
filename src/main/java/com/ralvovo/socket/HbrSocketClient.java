/*
 * Opens one relay connection per client through a shared netty channel factory and ties it to a
 * listener. connect stores the listener and starts the connection. HbrChannelHandler then sets the
 * channel, passes frames to the listener and calls reportDisconnected when the channel closes.
 * Together, closeRequested and disconnectReported decide that onDisconnected is called once and
 * whether it counts as a network failure.
 */
package com.ralvovo.socket;

import android.util.Log;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFactory;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.jboss.netty.channel.socket.nio.NioWorkerPool;
import org.jboss.netty.util.HashedWheelTimer;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * TCP client of an HBR media relay over netty 3. Frames are read in the relay layout of
 * RegisterAck (type, length, body) and reported to the listener as a register ack, an RTP
 * MediaFrame or an HbrEvent. A failed connect, a lost connection and close() are all reported
 * once as onDisconnected.
 */
public class HbrSocketClient {

  /** Shared by all clients; its threads are daemons so an open client never holds the process. */
  private static ChannelFactory channelFactory;

  final String endpoint;

  final boolean logEnabled;

  private volatile Channel channel;

  HbrSocketListener listener;

  /** Set by close(): the disconnect that follows was asked for. */
  volatile boolean closeRequested;

  /**
   * Flipped once by reportDisconnected, so repeated close events still produce a single callback.
   */
  private final AtomicBoolean disconnectReported = new AtomicBoolean();

  /**
   * @param endpoint name of the relay used in callbacks and logs ("host:port")
   * @param logEnabled log the traffic
   */
  public HbrSocketClient(String endpoint, boolean logEnabled) {
    this.endpoint = endpoint;
    this.logEnabled = logEnabled;
  }

  private static synchronized ChannelFactory getChannelFactory() {
    if (channelFactory == null) {
      // One thread factory serves the boss, worker-pool and timer threads, so all of them are
      // daemons.
      HbrThreadFactory threads = new HbrThreadFactory();
      // One boss thread and a pool of two workers serve the channels of every client.
      channelFactory = new NioClientSocketChannelFactory(Executors.newCachedThreadPool(threads), 1,
          new NioWorkerPool(Executors.newCachedThreadPool(threads), 2), new HashedWheelTimer(threads));
    }
    return channelFactory;
  }

  /**
   * Opens the connection. Returns at once unless wait is true; the outcome reaches the listener.
   *
   * @param attachment kept on the channel (may be null)
   */
  public void connect(String host, int port, HbrSocketListener listener, boolean wait, Object attachment) {
    // Set before the connect starts, because handler callbacks can arrive on I/O threads as soon
    // as connect is called.
    this.listener = listener;
    ClientBootstrap bootstrap = new ClientBootstrap(getChannelFactory());
    bootstrap.setPipelineFactory(new HbrPipelineFactory(this));
    bootstrap.setOption("tcpNoDelay", true);
    // A connect that takes longer than 10 seconds fails.
    bootstrap.setOption("connectTimeoutMillis", 10000);
    ChannelFuture future = bootstrap.connect(new InetSocketAddress(host, port));
    // The channel exists before the connect finishes, so close() has a channel to close even while
    // the connect is pending.
    channel = future.getChannel();
    channel.setAttachment(attachment);
    if (wait) {
      // The wait is uninterruptible and ignores the outcome; success or failure still reaches the
      // listener through the handler.
      future.awaitUninterruptibly();
    }
  }

  /** The channel of the last connect, null before. */
  public Channel getChannel() {
    return channel;
  }

  void setChannel(Channel channel) {
    this.channel = channel;
  }

  /** Closes the connection; the listener then hears onDisconnected(addr, false). */
  public void close() {
    // Set before closing, so that reportDisconnected on the I/O thread sees the close as requested
    // and passes netException false.
    closeRequested = true;
    Channel ch = channel;
    if (ch != null) {
      ch.close();
    }
  }

  /** Reports the end of the connection once. */
  void reportDisconnected() {
    // compareAndSet lets only the first call through; if no listener is set, that call reports
    // nothing.
    if (disconnectReported.compareAndSet(false, true) && listener != null) {
      log("disconnected " + endpoint + (closeRequested ? "" : " (network)"));
      listener.onDisconnected(endpoint, !closeRequested);
    }
  }

  void log(String text) {
    if (logEnabled) {
      Log.d("HbrSocketClient", text);
    }
  }
}
