package com.ralvovo.devicemanager;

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

  public static void signIn() throws InterruptedException {
    CloudService.reset();
    JSONObject account = CloudService.state().account();
    AppState state = OGApplication.getInstance().getAppState();
    state.signIn(null, false, account.optString("PHONE_NUM"), account.optString("PASSWORD"));
    await(() -> state.connected);
  }

  public static void await(BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      Thread.sleep(25);
    }
  }
}
