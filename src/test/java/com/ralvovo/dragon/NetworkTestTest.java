/*
 * Tests OGNetworkTestActivity after a full sign-in. Pressing test with no agent selected shows
 * please_select_one as a toast. After the first listed agent is checked, a run fills in the ping,
 * download and upload results and shows test_completed. text reads the current string of a
 * TextView by id.
 */
package com.ralvovo.dragon;

import static com.ralvovo.devicemanager.MediaTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvovo.devicemanager.MediaTestSupport;
import com.ralvovo.model.AgentItem;
import com.ralvovo.sharpdragon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NetworkTestTest {

	static String text(OGNetworkTestActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void speedTestShowsItsResultsAndNoTargetGivesMessage() throws Exception {
		MediaTestSupport.signIn();
		// A release build shows no raw relay progress, which may arrive after the completion.
		RuntimeEnvironment.getApplication().getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;

		OGNetworkTestActivity screen = Robolectric.buildActivity(OGNetworkTestActivity.class).setup().get();
		screen.findViewById(R.id.test_button).performClick();
		assertEquals(screen.getString(R.string.please_select_one), ShadowToast.getTextOfLatestToast());

		ListView list = (ListView) screen.findViewById(R.id.agentListView);
		// The first agent in the list is named Front door, and it is checked so the second click
		// has a target.
		assertEquals("Front door", ((AgentItem) list.getAdapter().getItem(0)).getName());
		list.setItemChecked(0, true);
		screen.findViewById(R.id.test_button).performClick();
		String done = screen.getString(R.string.test_completed);
		// The test ends with the first host that completes; the three results may still be arriving.
		await(() -> done.equals(text(screen, R.id.wait_text)) && !text(screen, R.id.ping_result_text).isEmpty()
				&& !text(screen, R.id.download_result_text).isEmpty() && !text(screen, R.id.upload_result_text).isEmpty());
		for (int id : new int[] { R.id.ping_result_text, R.id.download_result_text, R.id.upload_result_text })
			assertFalse(text(screen, id).isEmpty());
		// Moving testStartTime back by 61000 ms makes the run look more than a minute old; after
		// two more seconds of looper time, wait_text must still read test_completed.
		screen.testStartTime -= 61000;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(done, text(screen, R.id.wait_text));
	}
}
