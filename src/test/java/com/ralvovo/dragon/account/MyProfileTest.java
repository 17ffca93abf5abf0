/*
 * Drives the profile screen and its edit screen against the cloud account state. Setup replaces
 * dnsjava's default resolver with InputValidatorTest.TestResolver, an empty cache and no search
 * path, so email domain checks get only that resolver's answers. restoreDns rebuilds the defaults
 * after every test. After signing in, setup builds the profile screen and waits for the name field
 * to fill, since the profile loads asynchronously.
 */
package com.ralvovo.dragon.account;

import static com.ralvovo.devicemanager.MediaTestSupport.await;
import static com.ralvovo.dragon.account.AuthorizedUsersTest.confirm;
import static com.ralvovo.dragon.account.AuthorizedUsersTest.dialogMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvovo.cloud.CloudService;
import com.ralvovo.device.InputValidatorTest;
import com.ralvovo.devicemanager.MediaTestSupport;
import com.ralvovo.dragon.OGLoginActivity;
import com.ralvovo.sharpdragon.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.xbill.DNS.Cache;
import org.xbill.DNS.DClass;
import org.xbill.DNS.Lookup;
import org.xbill.DNS.Name;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MyProfileTest {
	ActivityController<OGMyProfileActivity> controller;
	OGMyProfileActivity view;
	TextView name;

	@Before
	public void open() throws Exception {
		Lookup.setDefaultResolver(new InputValidatorTest.TestResolver());
		// A fresh cache drops answers cached earlier, which could otherwise skip the test
		// resolver.
		Lookup.setDefaultCache(new Cache(), DClass.IN);
		// An empty search path stops lookups from appending domain suffixes to the names they try.
		Lookup.setDefaultSearchPath(Collections.<Name>emptyList());
		MediaTestSupport.signIn();
		controller = Robolectric.buildActivity(OGMyProfileActivity.class).setup();
		view = controller.get();
		name = (TextView) view.findViewById(R.id.profileNameText);
		await(() -> name.getText().length() > 0);
	}

	@After
	public void restoreDns() {
		// refreshDefault reinitialises the resolver, cache and search path from the system
		// configuration, so later tests no longer see the test resolver.
		Lookup.refreshDefault();
	}

	OGMyProfileEditActivity edit(String first, String email) {
		// Action 0 on the profile screen starts the edit screen, and that started intent is
		// replayed to build it.
		view.actionBar.getAction(0).getView().performClick();
		OGMyProfileEditActivity edit = Robolectric
				.buildActivity(OGMyProfileEditActivity.class, shadowOf(view).getNextStartedActivity()).setup().get();
		((EditText) edit.findViewById(R.id.profileFirstName)).setText(first);
		((EditText) edit.findViewById(R.id.profileEmail)).setText(email);
		return edit;
	}

	@Test
	public void profileIsShownEditedAndSaved() throws Exception {
		assertEquals("Alex Reed", name.getText().toString());
		assertEquals("alex@example.com", ((TextView) view.findViewById(R.id.profileEmailText)).getText().toString());
		OGMyProfileEditActivity edit = edit("Alexa", "alexa@home.test");
		// noToggle submits the edit; the cloud then holds SUBSCRIBE "0", so this button both
		// declines the subscription and saves.
		edit.noToggle.performClick();
		await(edit::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		JSONObject account = CloudService.state().account();
		assertEquals("alexa@home.test", account.getString("EMAIL"));
		assertEquals("0", account.getString("SUBSCRIBE"));
		// A pause and resume makes the profile screen reload, which is how the new first name
		// reaches the name field.
		controller.pause().resume();
		await(() -> name.getText().toString().equals("Alexa Reed"));
		assertEquals("Alexa Reed", name.getText().toString());
	}

	@Test
	public void unresolvableMailDomainGivesItsMessage() throws Exception {
		OGMyProfileEditActivity edit = edit("Alex", "alex@nomail.test");
		// Action 0 on the edit screen submits. The domain gets no answer from the test resolver,
		// so a dialog shows, the screen stays open and the cloud email is unchanged.
		edit.actionBar.getAction(0).getView().performClick();
		await(() -> dialogMessage() != null);
		assertEquals(edit.getString(R.string.email_dns_lookup_fail), dialogMessage());
		assertFalse(edit.isFinishing());
		assertEquals("alex@example.com", CloudService.state().account().getString("EMAIL"));
	}

	@Test
	public void deletedAccountSignsOutAndCannotSignIn() throws Exception {
		view.findViewById(R.id.deleteAccountBtn).performClick();
		// Clicks the positive button of the dialog that the delete button opened.
		confirm();
		await(view::isFinishing);
		assertEquals(OGLoginActivity.class.getName(), shadowOf(view).getNextStartedActivity().getComponent().getClassName());
		// After deletion the cloud account has no PASSWORD key, which is what keeps a later
		// sign-in from succeeding.
		assertFalse(CloudService.state().account().has("PASSWORD"));
	}
}
