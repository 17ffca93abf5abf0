/*
 * Makes daemon threads named "hbr-io", so open relay connections never keep the JVM from exiting.
 */
package com.ralvovo.socket;

import java.util.concurrent.ThreadFactory;

/** Daemon threads for the relay sockets. */
class HbrThreadFactory implements ThreadFactory {

  @Override
  public Thread newThread(Runnable r) {
    Thread thread = new Thread(r, "hbr-io");
    thread.setDaemon(true);
    return thread;
  }
}
