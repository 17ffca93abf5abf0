/*
 * Tests the manager's linking flow against the stored preferences. Each test starts unlinked, and
 * the callback writes "linked:info" into status so the test can wait for the asynchronous answer.
 */
package com.ralvovo.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.ralvovo.devicemanager.MediaTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DropboxManagerTest {
  final Context ctx = RuntimeEnvironment.getApplication();
  final DropboxManager manager = DropboxManager.getInstance();
  final String[] status = new String[1];
  /**
   * Records the latest callback result as "linked:info"; for example, "false:" for a refused token
   * with empty info.
   */
  final LinkStatusCallback callback = (linked, info) -> status[0] = linked + ":" + info;

  @Before
  public void unlinked() {
    // unlink runs before every test because the manager is a shared singleton.
    manager.unlink(ctx);
  }

  String token() {
    return PreferenceManager.getDefaultSharedPreferences(ctx).getString("DROPBOX_ACCESS_TOKEN", null);
  }

  @Test
  public void signInOnFirstUseLinksAndKeepsToken() throws Exception {
    manager.authenticate(ctx, callback);
    assertTrue(manager.isLinked());
    assertTrue(manager.checkAuthAfterResume(ctx, callback));
    // The callback arrives asynchronously, so the test polls until status is filled.
    MediaTestSupport.await(() -> status[0] != null);
    assertTrue(status[0].startsWith("true:"));
    assertEquals(manager.getAccessToken(), token());

    manager.unlink(ctx);
    assertFalse(manager.isLinked());
    // After unlink the stored token is the empty string rather than absent.
    assertEquals("", token());
  }

  @Test
  public void storedTokenNoLongerValidIsNotLinked() throws Exception {
    // Seeds a token that authenticate then refuses; commit writes it synchronously, so
    // authenticate reads it.
    PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("DROPBOX_ACCESS_TOKEN", "revoked").commit();
    manager.authenticate(ctx, callback);
    MediaTestSupport.await(() -> status[0] != null);
    assertEquals("false:", status[0]);
  }
}
