/*
 * Tests the sign-in session. Outcome is both the SessionStateListener registered in MediaRegistry
 * and an Observer of DeviceManager. It releases one latch on the sign-in result and another on the
 * first IPDLIST message. setUp logs out and resets the registry and CloudService, so every test
 * begins signed out. The tests check the device tree built from the IPDLIST, that a logout issued
 * right after signIn leaves nothing signed in, and the stream settings returned for cameras
 * outside the list.
 */
package com.ralvovo.devicemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralvovo.cloud.CloudService;
import com.ralvovo.devicemanager.listener.SessionStateListener;
import com.ralvovo.devicemodel.DeviceInfo;
import com.ralvovo.dragon.AppState;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.protocol.stack.service.command.data.message.ServiceMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    static class Outcome implements SessionStateListener, Observer {
        /**
         * Each latch starts at 1, so the first matching callback releases the waiter and any later
         * callback changes nothing.
         */
        final CountDownLatch signedIn = new CountDownLatch(1);
        final CountDownLatch ipdList = new CountDownLatch(1);
        /**
         * Written by onSignInResult before countDown and read by the test after the latch's await
         * returns, which makes the write visible to the test thread.
         */
        boolean ok;

        public void onSignInResult(boolean ok, String reason) {
            this.ok = ok;
            signedIn.countDown();
        }

        public void onSessionClosed() {
        }

        public void update(Observable o, Object data) {
            // Every notification is cast to ServiceMessage, and only one whose command is IPDLIST
            // releases the latch.
            if ("IPDLIST".equals(((ServiceMessage) data).getCommand())) {
                ipdList.countDown();
            }
        }
    }

    AppState state;

    @Before
    public void setUp() {
        MediaRegistry.getInstance().logout();
        MediaRegistry.clearAll();
        CloudService.reset();
        state = OGApplication.getInstance().getAppState();
    }

    Outcome signIn(String user, String password) throws Exception {
        Outcome outcome = new Outcome();
        // Both hooks are in place before state.signIn, so neither the result nor the IPDLIST can
        // arrive unseen.
        MediaRegistry.getInstance().register("test", outcome);
        DeviceManager.getInstance().addObserver(outcome);
        state.signIn(null, false, user, password);
        // Fails only when no result at all arrives within 10 s; a false result still passes here
        // and is checked by callers through ok.
        assertTrue(outcome.signedIn.await(10, TimeUnit.SECONDS));
        return outcome;
    }

    @Test
    public void signInBuildsDeviceTreeFromIpdList() throws Exception {
        Outcome outcome = signIn("5550100", "secret1");
        assertTrue(outcome.ok);
        assertTrue(outcome.ipdList.await(10, TimeUnit.SECONDS));
        assertTrue(state.loggedIn);
        assertEquals("1001", state.userUid);

        DeviceManager dm = DeviceManager.getInstance();
        ArrayList devices = dm.copyDevices();
        // Two top-level devices, the first named Home; camera 2101 sits under 1101, and device
        // 1101 carries 6 sensors.
        assertEquals(2, devices.size());
        assertEquals("Home", ((DeviceInfo) devices.get(0)).getDisplayName());
        assertEquals("1101", dm.findIpcam("2101").getParentUid());
        assertEquals("Front door", dm.findIpcam("2101").getDisplayName());
        assertEquals("Front door motion", dm.findSensor("3101").getDisplayName());
        assertEquals(6, dm.findDevice("1101").getSensors().size());
    }

    @Test
    public void signInCancelledByLogoutStaysSignedOut() throws Exception {
        Outcome outcome = new Outcome();
        MediaRegistry.getInstance().register("test", outcome);
        state.signIn(null, false, "5550100", "secret1");
        // Logout follows signIn with no wait between them; after 1 s the state must not be logged
        // in and CloudService must hold no current connection.
        MediaRegistry.getInstance().logout();
        Thread.sleep(1000);
        assertFalse(state.loggedIn);
        assertEquals(null, CloudService.current());
    }

    @Test
    public void streamOfCameraNotListedGetsItsOwnSession() {
        DeviceManager dm = DeviceManager.getInstance();
        // Uids 2198 and 2197 are not in any tree, yet the getters answer 0 rather than failing;
        // setViewing on the unlisted 2199 gives it an entry whose quality then reads 1.
        assertEquals(0, dm.getStreamQuality("2198"));
        assertEquals(0, dm.getStreamTime("2197"));
        dm.setViewing("2199", true);
        assertEquals(1, dm.getStreamQuality("2199"));
    }
}
