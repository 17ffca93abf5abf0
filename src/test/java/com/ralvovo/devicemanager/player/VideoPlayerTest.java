/*
 * Tests the VideoPlayer taken from MediaRegistry while it plays a clip for device 1101, event 5001
 * and a camera uid. Before each test the account signs in and a StorageListener is registered
 * under AVERRSTORAGEHANDLER, whose onStatusCode records the status codes in arrival order. The
 * first test splits the frames notified to an observer by state and stops once STATUS_ENDED is
 * reported. The second asks for camera 2102 and waits for code 301.
 */
package com.ralvovo.devicemanager.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralvovo.cloud.CloudService;
import com.ralvovo.devicemanager.MediaRegistry;
import com.ralvovo.devicemanager.MediaTestSupport;
import com.ralvovo.devicemanager.StorageListener;
import com.ralvovo.protocol.stack.service.command.data.message.MediaFrame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
  /**
   * All three lists are filled from the player's threads while the test thread reads them, hence
   * copy-on-write.
   */
  final List<MediaFrame> shown = new CopyOnWriteArrayList<MediaFrame>();
  final List<MediaFrame> buffering = new CopyOnWriteArrayList<MediaFrame>();
  final List<Integer> codes = new CopyOnWriteArrayList<Integer>();
  final VideoPlayer player = MediaRegistry.getInstance().getPlayer();

  @Before
  public void signIn() throws Exception {
    MediaTestSupport.signIn();
    // Of this listener's callbacks, only onStatusCode records anything.
    MediaRegistry.getInstance().register("AVERRSTORAGEHANDLER", new StorageListener() {
      public void onFileAdded(String path, String name) {}
      public void onFileRemoved(String path, String name) {}
      public void onStatusCode(String id, int code) { codes.add(code); }
      public void onStorageError(int code) {}
      public void onStorageMounted() {}
      public void onStorageSpace(long bytes) {}
    });
  }

  @Test
  public void eventVideoReachesObserverFrameByFrame() throws Exception {
    Observer screen = (o, data) -> {
      // A frame in state decoding counts as shown, and a frame in any other state counts as
      // buffering.
      MediaFrame frame = (MediaFrame) data;
      (frame.getState().equals("decoding") ? shown : buffering).add(frame);
    };
    player.addObserver(screen);
    player.play("1101", "5001", "2101");
    MediaTestSupport.await(() -> codes.contains(PlayerSource.STATUS_ENDED));
    player.deleteObserver(screen);
    player.release();

    // 21 decoded frames and 21 buffered ones, the last buffered frame stamped 10000.
    assertEquals(21, shown.size());
    assertEquals(21, buffering.size()); // each frame as it arrives, the last at the clip's end
    assertEquals(10000, buffering.get(20).getTimestamp());
    byte[] snapshot = CloudService.state().snapshot("5001");
    // Each shown frame is numbered in order from 1 and carries ssrc 2101, codec type 26 and
    // exactly the bytes of the snapshot CloudService holds for 5001.
    for (int i = 0; i < shown.size(); i++) {
      assertEquals(i + 1, shown.get(i).getFrameCount());
      assertEquals(2101L, shown.get(i).getSsrc());
      assertEquals(26, shown.get(i).getCodecType());
      assertArrayEquals(snapshot, shown.get(i).getData());
    }
    // The first two codes are STATUS_REQUESTED and then STATUS_PLAYING, both ahead of the
    // STATUS_ENDED that ended the wait.
    assertEquals(PlayerSource.STATUS_REQUESTED, (int) codes.get(0));
    assertEquals(PlayerSource.STATUS_PLAYING, (int) codes.get(1));
  }

  @Test
  public void videoTheCloudDoesNotHoldReportsItsStatus() throws Exception {
    // For camera 2102 the test expects status code 301 to arrive through onStatusCode.
    player.play("1101", "5001", "2102");
    MediaTestSupport.await(() -> codes.contains(301));
    assertTrue(codes.contains(301));
  }
}
