// Stand-in for netty 3's channel buffer under the obfuscated name org.jboss.netty.b.e
// (real type org.jboss.netty.buffer.ChannelBuffer, served by io.netty:netty 3.10.6.Final).
// It is a real big-endian heap ChannelBuffer, so a netty channel writes it as it is.
package org.jboss.netty.b;

import org.jboss.netty.buffer.BigEndianHeapChannelBuffer;

public class e extends BigEndianHeapChannelBuffer {

  /** An empty buffer of the given capacity (writer index 0). */
  public e(int capacity) {
    super(capacity);
  }
}
