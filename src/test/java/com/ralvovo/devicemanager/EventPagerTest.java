/*
 * Tests EventPager and EventSender end to end after a fresh cloud sign-in: querying and paging
 * events, deleting one, loading snapshots, and arm replies updating the device tree. expect is the
 * shared helper. It watches an Observable for a ServiceMessage with a given command, runs the
 * action, and fails if no such message arrives within 10 seconds.
 */
package com.ralvovo.devicemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ralvovo.cloud.CloudService;
import com.ralvovo.devicemodel.EventItem;
import com.ralvovo.devicemodel.EventList;
import com.ralvovo.devicemodel.IpcamInfo;
import com.ralvovo.protocol.stack.service.command.data.message.ServiceMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EventPagerTest {
    static final EventPager pager = EventPager.getInstance();
    static final EventSender sender = EventSender.getInstance();

    /** Runs action and waits for source to pass on the first message named command. */
    static ServiceMessage expect(Observable source, String command, Runnable action) throws Exception {
        // The queue hands the message from the notifying thread to the waiting test.
        BlockingQueue<ServiceMessage> seen = new LinkedBlockingQueue<ServiceMessage>();
        // Messages with other commands and notifications that are not messages are ignored.
        Observer o = (s, data) -> {
            if (data instanceof ServiceMessage && command.equals(((ServiceMessage) data).getCommand()))
                seen.add((ServiceMessage) data);
        };
        // The observer is added before the action runs, so a fast reply cannot be missed.
        source.addObserver(o);
        try {
            action.run();
            ServiceMessage msg = seen.poll(10, TimeUnit.SECONDS);
            assertNotNull(command, msg);
            return msg;
        } finally {
            // Removed in finally, so a failed wait leaves no observer on the shared singleton.
            source.deleteObserver(o);
        }
    }

    static void signIn() throws Exception {
        // Resets the cloud state, signs in, and waits for the IPDLIST that reaches the device
        // manager.
        CloudService.reset();
        expect(DeviceManager.getInstance(), "IPDLIST", () -> MediaRegistry.getInstance().signIn("5550100", "secret1"));
    }

    static String id(ArrayList events, int i) {
        return ((EventItem) events.get(i)).getEventId();
    }

    @Test
    public void queriedEventsAndSnapshotReachPager() throws Exception {
        signIn();
        // Queries OPU 1101 over the full time range, from 0 to Long.MAX_VALUE; two events come
        // back, the first being 5002.
        expect(pager, "OPU_EVENT_LIST", () -> sender.queryEvents("1101", 1, "0", "" + Long.MAX_VALUE));
        EventList result = pager.getQueryResult();
        assertEquals(2, result.getCount());
        assertEquals("5002", id(result.getEvents(), 0));

        expect(pager, "SNAPSHOT_LIST", () -> sender.openEvent("5001"));
        assertEquals("2101", ((IpcamInfo) pager.getEventItems().get(0)).getIpcamId());
        expect(pager, "VIEW_SNAPSHOT_ACK", () -> sender.requestSnapshot("5001", "2101", 1, 1));
        // Checks one known byte of the returned snapshot data.
        assertEquals('P', pager.getSnapshot("5001", "2101")[1]);
    }

    @Test
    public void nextPageIsAppendedAndDeletedEventLeaves() throws Exception {
        signIn();
        expect(pager, "OPU_EVENT_LIST", () -> sender.requestEvents(1, 1, "1101", "-1"));
        EventList list = (EventList) pager.getEventLists().get(0);
        // Marks a page load as in progress, so the next reply is appended to the same list; the
        // pager resets this to 0 when the page arrives.
        EventPager.eventsLoading = 1;
        expect(pager, "OPU_EVENT_LIST", () -> sender.requestEvents(1, 2, "1101", "-1"));
        // The second page extends the existing EventList instead of replacing it.
        assertSame(list, pager.getEventLists().get(0));
        assertEquals(Arrays.asList("5002", "5001"), Arrays.asList(id(list.getEvents(), 0), id(list.getEvents(), 1)));
        assertEquals(0, EventPager.eventsLoading);

        // Deletion ids take the form "opu:event".
        expect(pager, "DEL_EVENT_ACK", () -> sender.deleteEvents(new ArrayList(Arrays.asList("1101:5002"))));
        assertTrue(pager.getDeleteInfo().getEventIds().contains("5002"));
        assertEquals(1, list.getCount());
        assertEquals("5001", id(list.getEvents(), 0));
    }

    @Test
    public void armRepliesSetModeInTreeUnlessRefused() throws Exception {
        signIn();
        expect(pager, "ARM_ON", () -> sender.sendArmMode("1101", "2"));
        assertEquals("2", DeviceManager.getInstance().findDevice("1101").getArm());
        expect(pager, "ARM_OFF", () -> sender.sendArmMode("1101", "0"));
        assertEquals("0", DeviceManager.getInstance().findDevice("1101").getArm());

        // Builds an ack by hand with ICM_ERROR 1 and replies it straight through the cloud.
        ServiceMessage refused = new ServiceMessage();
        refused.setCommand("SET_ARM_ON_ACK");
        refused.addParam("OPU_UID", "1101");
        refused.addParam("MODE", "1");
        refused.addParam("ICM_ERROR", "1");
        expect(pager, "SET_ARM_ON_ACK", () -> CloudService.current().reply(refused));
        // The refused ack asked for mode 1, but the mode stays at the 0 set before.
        assertEquals("0", DeviceManager.getInstance().findDevice("1101").getArm());
    }
}
