/*
 * Checks that DeviceEventHub takes in the signed-in account's user list, and that adding and
 * removing a user go through the server and update that list.
 */
package com.ralvovo.devicemanager;

import static com.ralvovo.devicemanager.EventPagerTest.expect;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralvovo.devicemodel.AuthAccount;
import com.ralvovo.devicemodel.AuthItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceEventHubTest {

    @Test
    public void userListReachesHubAndUsersAreAddedAndRemoved() throws Exception {
        EventPagerTest.signIn();
        DeviceEventHub hub = DeviceEventHub.getInstance();
        // expect subscribes to the hub, runs the request and waits up to 10 seconds for a
        // USER_LIST message to pass through.
        expect(hub, "USER_LIST", () -> ServerCommands.getInstance().sendUserList());
        AuthAccount home = (AuthAccount) hub.getAuthUsers().get(0);
        assertEquals("1101", home.getOpuUid());
        assertEquals("5550101", ((AuthItem) home.getItems().get(0)).getNumber());

        // Adding a number that is already listed under OPU 1101 returns false.
        assertFalse(hub.addUser("5550101", "Sam", "Reed", "1101", "0"));
        expect(hub, "ADD_USER", () -> assertTrue(hub.addUser("5550102", "Kim", "Lee", "1101", "1")));
        home = (AuthAccount) hub.getAuthUsers().get(0);
        AuthItem kim = (AuthItem) home.getItems().get(1);
        assertEquals("Kim", kim.getFirstName());
        // The last argument given to addUser comes back as the feature flag.
        assertEquals("1", kim.getFeatureFlag());

        expect(hub, "REMOVE_USER", () -> hub.removeUser(kim.getUserUid(), "5550102", "1101"));
        // After the removal, only the original user is left under OPU 1101.
        assertEquals(1, ((AuthAccount) hub.getAuthUsers().get(0)).getItems().size());
    }
}
