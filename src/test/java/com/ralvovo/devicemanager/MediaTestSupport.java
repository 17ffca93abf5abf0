/*
 * Shared helpers for the Robolectric tests. reset logs out through MediaRegistry, clears it and
 * resets CloudService. login signs AppState in with the account that CloudService holds. await
 * runs the main looper while it polls a condition. signIn is reset followed by login, so every
 * caller starts from the same signed-in state whatever ran before it.
 */
package com.ralvovo.devicemanager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralvovo.cloud.CloudService;
import com.ralvovo.dragon.AppState;
import com.ralvovo.dragon.OGApplication;

import org.json.JSONObject;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Signs the account of the cloud stand-in in, and waits for what arrives on other threads. */
public class MediaTestSupport {

  /** Signed out, with a fresh cloud state, then signed in. */
  public static void signIn() throws InterruptedException {
    reset();
    login();
  }

  /** Signed out, with a fresh cloud state. */
  public static void reset() {
    MediaRegistry.getInstance().logout();
    MediaRegistry.clearAll();
    CloudService.reset();
  }

  /** Signs in with the cloud state as it is; waits until connected with the whole device tree. */
  public static void login() throws InterruptedException {
    // The phone number and password are read from CloudService's current account, so login must
    // come after any reset that replaces that state.
    JSONObject account = CloudService.state().account();
    AppState state = OGApplication.getInstance().getAppState();
    state.signIn(null, false, account.optString("PHONE_NUM"), account.optString("PASSWORD"));
    DeviceManager devices = DeviceManager.getInstance();
    // Sensor 3103 and a non-empty device list are required as well as the connection, so callers
    // can rely on the device tree being filled.
    assertTrue(await(() -> state.connected && devices.findSensor("3103") != null && devices.copyDevices().size() > 0));
  }

  /** Runs the main looper until done holds (true) or about 15 s have passed (false). */
  public static boolean await(BooleanSupplier done) throws InterruptedException {
    // 15_000_000_000 ns is 15 s. Each round idles the main looper for 50 ms of looper time so
    // posted callbacks run, then sleeps 25 ms of real time so background threads can make
    // progress.
    for (long end = System.nanoTime() + 15_000_000_000L; !done.getAsBoolean() && System.nanoTime() < end; ) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      Thread.sleep(25);
    }
    // Checks once more after the loop, so a condition that became true during the last round is
    // still reported as true.
    return done.getAsBoolean();
  }
}
