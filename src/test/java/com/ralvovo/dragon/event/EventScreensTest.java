/*
 * Exercises the event screens against the cloud state that MediaTestSupport prepares: the event
 * pages per unit, event detail, history video playback, snapshot sharing and date-range search. A
 * @Before sign-in waits until DeviceManager holds two devices, so every test opens its screens
 * with the same loaded state. Asynchronous results are polled with await. Dialog buttons are
 * clicked and the main looper is then idled, so work the click posts runs before the checks.
 * SurfaceLater takes the place of the TextureView shadow: a test can make the drawing surface
 * appear late and then read back the bitmap drawn on it.
 */
package com.ralvovo.dragon.event;

import static com.ralvovo.devicemanager.MediaTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.widget.ListView;

import antistatic.spinnerwheel.AbstractWheel;

import com.ralvovo.cloud.CloudService;
import com.ralvovo.devicemanager.DeviceManager;
import com.ralvovo.devicemanager.EventPager;
import com.ralvovo.devicemanager.MediaTestSupport;
import com.ralvovo.devicemodel.EventItem;
import com.ralvovo.devicemodel.EventList;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.sharpdragon.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTextureView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventScreensTest {

    /**
     * Waiting for two devices here matters because the list tests below expect exactly two pages,
     * one per unit.
     */
    @Before
    public void signIn() throws Exception {
        MediaTestSupport.signIn();
        await(() -> DeviceManager.getInstance().copyDevices() != null && DeviceManager.getInstance().copyDevices().size() == 2);
    }

    /**
     * setup takes the activity through create, start and resume; the page tagged 0 must exist
     * before callers look up its list.
     */
    static OGEventActivity openList() throws Exception {
        OGEventActivity act = Robolectric.buildActivity(OGEventActivity.class).setup().get();
        await(() -> act.pages.size() == 2 && act.viewPager.findViewWithTag(0) != null);
        return act;
    }

    /**
     * Finds the first unit's page by its tag 0 and returns the event list inside it.
     */
    static ListView pageList(OGEventActivity act) {
        return (ListView) act.viewPager.findViewWithTag(0).findViewById(R.id.eventListView);
    }

    /**
     * Idling the main looper after the click lets the work the button's handler posts run before
     * the test checks results.
     */
    static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listShowsEventsOfEachOpuOnItsPage() throws Exception {
        OGEventActivity act = openList();
        assertEquals(2, act.viewPager.getAdapter().getCount());
        assertEquals("1101", ((EventList) act.pages.get(0)).getUid());
        ListView list = pageList(act);
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 holds event 5002 and row 1 holds 5001; tapping row 1 starts the detail screen with
        // that event as a Serializable extra.
        assertEquals("5002", ((EventItem) list.getAdapter().getItem(0)).getEventId());
        list.performItemClick(null, 1, 1);
        Intent detail = shadowOf(act).getNextStartedActivity();
        assertEquals(OGEventDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5001", ((EventItem) detail.getSerializableExtra("event")).getEventId());
    }

    @Test
    public void deleteOfSelectedEventsReachesCloud() throws Exception {
        OGEventActivity act = openList();
        // The first action-bar item starts the selection mode that must be over again at the end,
        // as EventPager.editMode shows.
        act.actionBar.getItem(0).getView().performClick();
        await(() -> pageList(act).getChildCount() == 2);
        act.viewPager.findViewWithTag(0).findViewById(R.id.deleteEventBtn).performClick();
        // With nothing checked, the dialog leads to a please_checked toast; the second delete is
        // confirmed with the same negative button, so in this dialog the negative button is the
        // one that deletes.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(act.getString(R.string.please_checked), ShadowToast.getTextOfLatestToast());

        pageList(act).getChildAt(0).findViewById(R.id.eventCheck).performClick();
        act.viewPager.findViewWithTag(0).findViewById(R.id.deleteEventBtn).performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        await(() -> pageList(act).getAdapter().getCount() == 1);
        assertNull(CloudService.state().event("5002"));
        // EventPager.editMode is read through the class, so it is static state that must be false
        // after a delete, or the next list would open in selection mode.
        assertEquals(false, EventPager.editMode);
    }

    @Test
    public void detailMarksReadStopsSirenAndOpensVideo() throws Exception {
        // The event is built directly and passed under the event key, the same key the list uses
        // when it opens the detail screen.
        EventItem event = new EventItem("5001", "1101", "Home", "Back door", "2024-05-01 08:15:00", "2", "0");
        OGEventDetailActivity act = Robolectric.buildActivity(OGEventDetailActivity.class,
                new Intent().putExtra("event", event)).setup().get();
        // Opening the detail screen alone must set READ_FLAG to 1 in the cloud.
        await(() -> "1".equals(CloudService.state().event("5001").optString("READ_FLAG")));
        ((ActionBar) act.findViewById(R.id.action_bar)).getItem(0).getView().performClick();
        // The action-bar tap above is expected to set the unit's SIREN to 0.
        await(() -> "0".equals(CloudService.state().opu("1101").optString("SIREN")));
        ListView cams = (ListView) act.findViewById(R.id.eventDetailListView);
        // The camera list fills after loading; its single row opens the history video for camera
        // 2101 through the ipcamId extra.
        await(() -> cams.getAdapter() != null && cams.getAdapter().getCount() == 1);
        cams.performItemClick(null, 0, 0);
        Intent video = shadowOf(act).getNextStartedActivity();
        assertEquals(OGHistoryVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("2101", video.getStringExtra("ipcamId"));
    }

    /**
     * Opens with recording status 200; the test that stops recording passes null instead.
     */
    static OGHistoryVideoFragment openVideo() throws Exception {
        return openVideo(video("200"));
    }

    /**
     * hasSnapshot is set so that the fragment has a snapshot to draw when the video opens.
     */
    static ActivityController<OGHistoryVideoActivity> video(String recordingStatus) {
        Intent intent = new Intent().putExtra("eventId", "5001").putExtra("opuId", "1101").putExtra("ipcamId", "2101")
                .putExtra("trig_type", "2").putExtra("hasSnapshot", true).putExtra("recordingStatus", recordingStatus);
        return Robolectric.buildActivity(OGHistoryVideoActivity.class, intent).setup();
    }

    static OGHistoryVideoFragment openVideo(ActivityController<OGHistoryVideoActivity> video) throws Exception {
        OGHistoryVideoActivity act = video.get();
        OGHistoryVideoFragment f = (OGHistoryVideoFragment) act.getFragmentManager().findFragmentById(R.id.history_video_fragment);
        // storageLoad going INVISIBLE is the sign the tests use that loading has finished.
        await(() -> f.storageLoad.getVisibility() == View.INVISIBLE);
        return f;
    }

    /** A texture view whose surface comes when the test says; keeps the picture drawn last. */
    @Implements(TextureView.class)
    public static class SurfaceLater extends ShadowTextureView {
        /**
         * Static, because Robolectric creates the shadow instance and the test reaches it only
         * through the class.
         */
        static boolean available;
        static Bitmap shown;

        @Implementation
        protected Canvas lockCanvas() {
            // While unavailable, lockCanvas gives null, so the surface is not ready; otherwise the
            // canvas records the bitmap instead of drawing it.
            return !available ? null : new Canvas() {
                @Override
                public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
                    shown = bitmap;
                }
            };
        }
    }

    @Test
    @Config(shadows = SurfaceLater.class)
    public void videoShowsSnapshotOnOpenAndPlaysClipToItsEnd() throws Exception {
        // The surface is held back while the video opens, so the snapshot must be drawn when the
        // surface arrives, not only on open.
        SurfaceLater.available = false;
        OGHistoryVideoFragment f = openVideo();
        SurfaceLater.available = true;
        // The listener is called by hand with a 320 by 220 size, as the system would when the
        // surface becomes ready.
        f.historyView.getSurfaceTextureListener().onSurfaceTextureAvailable(null, 320, 220);
        byte[] png = CloudService.state().snapshot("5001");
        // sameAs compares the pixels of the decoded cloud snapshot with those of the bitmap drawn
        // last.
        assertTrue(BitmapFactory.decodeByteArray(png, 0, png.length).sameAs(SurfaceLater.shown));

        View play = f.getView().findViewById(R.id.playView);
        play.performClick();
        // Play hides its button at once and shows it again when the clip ends, and the end label
        // must then read 0:10.
        assertEquals(View.GONE, play.getVisibility());
        assertTrue(await(() -> play.getVisibility() == View.VISIBLE));
        assertEquals("0:10", f.endText.getText().toString());
        // Every dialog shown is checked, not only the last, so a timeout message at any point
        // fails the test.
        List<String> messages = ShadowDialog.getShownDialogs().stream()
                .map(d -> String.valueOf(shadowOf((AlertDialog) d).getMessage())).toList();
        assertFalse(messages.contains(f.getString(R.string.timeout_try_again)));
    }

    @Test
    public void sharedSnapshotIsSavedAsJpeg() throws Exception {
        // External storage is marked mounted before the video opens, since the share writes the
        // image there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        OGHistoryVideoFragment f = openVideo();
        // Menu item 0 is expected to write exactly one non-empty jpg into the Dragon folder.
        new HistoryVideoMenuListener(f).onMenuItemClick(null, 0, 0);
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Dragon").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);
    }

    @Test
    public void leavingVideoOfEventWithoutStatusStopsItsRecording() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A null recordingStatus is the case under test: playing writes opgtmpstorage.mp4, and
        // pausing the activity must delete it.
        ActivityController<OGHistoryVideoActivity> video = video(null);
        openVideo(video).getView().findViewById(R.id.playView).performClick();
        File temp = new File(Environment.getExternalStorageDirectory(), "Dragon/opgtmpstorage.mp4");
        assertTrue(temp.exists());
        video.pause();
        assertFalse(temp.exists());
    }

    /**
     * Fills both date fields and taps the first action-bar item to run the search; callers read
     * the started activity or a dialog from the returned screen.
     */
    static OGStorageSearchActivity search(String start, String end) {
        OGStorageSearchActivity act = Robolectric.buildActivity(OGStorageSearchActivity.class).setup().get();
        act.startText.setText(start);
        act.endText.setText(end);
        act.actionBar.getItem(0).getView().performClick();
        return act;
    }

    @Test
    public void queryOverDateRangeListsMatchingEventsAndDeletesThem() throws Exception {
        // The query screen is built from the intent the search screen started, so it gets exactly
        // the range that was entered.
        Intent query = shadowOf(search("2024-05-02", "2024-05-03")).getNextStartedActivity();
        OGQueryEventActivity act = Robolectric.buildActivity(OGQueryEventActivity.class, query).setup().get();
        await(() -> act.eventListView.getAdapter() != null);
        assertEquals(1, act.eventListView.getAdapter().getCount());
        assertEquals("5002", ((EventItem) act.eventListView.getAdapter().getItem(0)).getEventId());

        // Selection mode, row 0, delete, then the negative button to confirm as in the list test;
        // the no-result text must then show and the event must be gone from the cloud.
        act.actionBar.getItem(0).getView().performClick();
        act.eventListView.performItemClick(null, 0, 0);
        act.findViewById(R.id.delQueryEventBtn).performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        await(() -> act.noResultText.getVisibility() == View.VISIBLE);
        assertNull(CloudService.state().event("5002"));
    }

    @Test
    public void monthWithFewerDaysTakesItsLastDay() {
        OGStorageSearchActivity act = Robolectric.buildActivity(OGStorageSearchActivity.class).setup().get();
        // The start is set to day 31 of a month. Moving the month wheel to item 1 must clamp the
        // day to 29, the last day of that month in this leap year. The year wheel at item 23 must
        // then clamp it to 28.
        act.startText.setText("2024-01-31");
        // Tapping the start field shows the wheels; the listeners are then built and called by
        // hand, since nothing scrolls the wheels here.
        act.startView.performClick();
        AbstractWheel month = act.findViewById(R.id.monthView);
        month.setCurrentItem(1);
        new MonthWheelListener(act).onScrollingFinished(month);
        assertEquals("2024-02-29", act.startText.getText().toString());
        AbstractWheel year = act.findViewById(R.id.yearView);
        year.setCurrentItem(23);
        new YearWheelListener(act).onScrollingFinished(year);
        assertEquals("2023-02-28", act.startText.getText().toString());
    }

    /**
     * An end before the start must start no activity and show the end_greater_start dialog
     * instead.
     */
    @Test
    public void endBeforeStartGivesMessage() {
        OGStorageSearchActivity act = search("2024-05-03", "2024-05-02");
        assertNull(shadowOf(act).getNextStartedActivity());
        assertEquals(act.getString(R.string.end_greater_start),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
