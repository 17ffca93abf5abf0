/*
 * Exercises the authorized-users list and its add, edit and remove screen against the cloud state
 * that MediaTestSupport sets up. Setup signs in, then waits until the event hub holds two auth
 * accounts and the first of them has one item, and only then builds the list activity. Helpers
 * find rows by a view tag made of "1101_" and a phone number, build the modify screen from the
 * last started intent, and fill and submit its fields. Each test checks both the rendered rows and
 * the cloud's USERS array, so every change must round-trip through the cloud before the rows
 * update.
 */
package com.ralvovo.dragon.account;

import static com.ralvovo.devicemanager.MediaTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvovo.cloud.CloudService;
import com.ralvovo.devicemanager.DeviceEventHub;
import com.ralvovo.devicemanager.MediaTestSupport;
import com.ralvovo.devicemodel.AuthAccount;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.protocol.stack.service.command.data.message.ServiceMessage;
import com.ralvovo.sharpdragon.R;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AuthorizedUsersTest {
	OGAuthorizedUsersActivity users;

	static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null when no dialog exists or the latest one is dismissed, so callers can poll
		// for a message to appear.
		return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
	}

	static void confirm() {
		// Assumes a dialog has been shown; if none has, getLatestAlertDialog yields null and this
		// call throws.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Before
	public void open() throws Exception {
		MediaTestSupport.signIn();
		// The wait checks both counts, so the list is never built from a partly loaded account
		// tree.
		await(() -> DeviceEventHub.getInstance().getAuthUsers().size() == 2
				&& ((AuthAccount) DeviceEventHub.getInstance().getAuthUsers().get(0)).getItems().size() == 1);
		users = Robolectric.buildActivity(OGAuthorizedUsersActivity.class).setup().get();
	}

	String row(String tag) {
		// The tag uses the digits of the number, so the lookup returns null once a row is gone,
		// and the awaits below rely on that.
		TextView name = (TextView) users.pager.findViewWithTag("1101_" + tag);
		return name == null ? null : name.getText().toString();
	}

	OGAuthorizedModifyUsersActivity next() {
		return Robolectric.buildActivity(OGAuthorizedModifyUsersActivity.class, shadowOf(users).getNextStartedActivity())
				.setup().get();
	}

	OGAuthorizedModifyUsersActivity edit(String tag) {
		// The tagged TextView sits two levels below the list item, but performItemClick needs the
		// item view and its position in its ListView.
		View item = (View) users.pager.findViewWithTag("1101_" + tag).getParent().getParent();
		ListView list = (ListView) item.getParent();
		list.performItemClick(item, list.getPositionForView(item), 0);
		return next();
	}

	static void save(OGAuthorizedModifyUsersActivity screen, String first, String number) {
		((EditText) screen.findViewById(R.id.authorUserFirstName)).setText(first);
		// Passing null keeps the loaded number, which is how a rename is done.
		if (number != null)
			((EditText) screen.findViewById(R.id.authorNumber)).setText(number);
		// Action 0 of the modify screen's action bar submits the form.
		screen.actionBar.getAction(0).getView().performClick();
	}

	static JSONArray cloudUsers() throws Exception {
		return CloudService.state().opu("1101").getJSONArray("USERS");
	}

	@Test
	public void usersAreListedAddedRenamedAndRemoved() throws Exception {
		assertEquals("Sam Reed", row("5550101"));

		users.actionBar.getAction(0).getView().performClick();
		// The number is typed with a plus sign and spaces, but both the row tag and PHONE_NUM hold
		// digits only, as the next asserts show.
		save(next(), "Kim", "+1 206 555 0123");
		await(() -> row("12065550123") != null);
		assertEquals("Kim", row("12065550123"));
		// Index 1 is checked because the new user is appended after the existing one.
		assertEquals("12065550123", cloudUsers().getJSONObject(1).getString("PHONE_NUM"));

		save(edit("5550101"), "Samuel", null);
		// The row shows first and last name together, so the rename is awaited as a change to the
		// full name.
		await(() -> "Samuel Reed".equals(row("5550101")));
		assertEquals("Samuel", cloudUsers().getJSONObject(0).getString("FIRST_NAME"));

		OGAuthorizedModifyUsersActivity kim = edit("12065550123");
		kim.findViewById(R.id.removeUserBtn).performClick();
		confirm();
		await(() -> row("12065550123") == null);
		assertNull(row("12065550123"));
		assertEquals(1, cloudUsers().length());
	}

	@Test
	public void policyAfterDeferredResumeRequestsUsersOfEmptiedList() throws Exception {
		// With connected false, the screen built next starts without a live connection. A
		// USER_LIST with no parameters then goes to the hub, and a SERVICE_POLICY for unit 1101
		// goes straight to update. The await passes only if both users are loaded again
		// afterwards.
		OGApplication.getInstance().getAppState().connected = false;
		OGAuthorizedUsersActivity late = Robolectric.buildActivity(OGAuthorizedUsersActivity.class).setup().get();
		ServiceMessage msg = new ServiceMessage();
		msg.setCommand("USER_LIST");
		DeviceEventHub.getInstance().onCmdReceived(msg);
		msg = new ServiceMessage();
		msg.setCommand("SERVICE_POLICY");
		msg.addParam("AGENT_UID", "1101");
		late.update(null, msg);
		assertTrue(await(() -> DeviceEventHub.getInstance().getAuthUsers().size() == 2));
	}

	@Test
	public void badNumbersGiveTheirMessages() {
		users.actionBar.getAction(0).getView().performClick();
		OGAuthorizedModifyUsersActivity add = next();
		// Each case pairs a number with its expected dialog: an empty number, a 26-digit number,
		// and an existing user's number with a leading plus sign.
		String[][] cases = { { "", add.getString(R.string.please_enter_name, add.getString(R.string.phone_number)) },
				{ "12345678901234567890123456", add.getString(R.string.exceed_max_phonelen) },
				{ "+5550101", add.getString(R.string.cannot_add_same_phone) } };
		for (String[] c : cases) {
			save(add, "Kim", c[0]);
			assertEquals(c[1], dialogMessage());
		}
		// A rejected save leaves the screen open, which is why the same activity serves all three
		// cases.
		assertFalse(add.isFinishing());
	}
}
