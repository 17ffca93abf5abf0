/*
 * Shows one recorded event from the launching intent: its details, a snapshot, and on request a
 * streamed playback drawn frame by frame. The playback can also be re-encoded into a temporary MP4
 * that the user can then save and share. Frames and service messages both arrive through update(),
 * and UI changes are posted to the activity's UI thread. The player feeds decoded frames to
 * showBFrame or showIFrame, which draw each one and pass it to the AVCodecWrapper writer under
 * writerLock. stopWriter records the temp file, and playVideo later moves it into the storage
 * directory. onResume calls loadEvent to register the observers, and onPause removes them, stops
 * playback and deletes any unsaved recording.
 */
package com.ralvovo.dragon.event;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvovo.avcodecwrapper.AVCodecWrapper;
import com.ralvovo.device.BoolParser;
import com.ralvovo.device.DateFormatter;
import com.ralvovo.device.DeviceState;
import com.ralvovo.device.EventStrings;
import com.ralvovo.device.FpsMetric;
import com.ralvovo.device.PlaybackHelper;
import com.ralvovo.devicemanager.AppConfig;
import com.ralvovo.devicemanager.DeviceManager;
import com.ralvovo.devicemanager.EventPager;
import com.ralvovo.devicemanager.EventSender;
import com.ralvovo.devicemanager.MediaRegistry;
import com.ralvovo.devicemanager.StorageListener;
import com.ralvovo.devicemanager.player.VideoPlayer;
import com.ralvovo.devicemodel.EventDeleteInfo;
import com.ralvovo.devicemodel.MediaFileEvent;
import com.ralvovo.protocol.stack.service.command.data.message.MediaFrame;
import com.ralvovo.protocol.stack.service.command.data.message.ServiceMessage;
import com.ralvovo.dragon.AppUtils;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.ActionBarAction;
import com.ralvovo.dragon.media.BitmapCache;
import com.ralvovo.dragon.media.VideoTextureView;
import com.ralvovo.dragon.ui.ActionMenu;
import com.ralvovo.dragon.ui.ActionMenuItem;
import com.ralvovo.dragon.ui.JsonUtil;
import com.ralvovo.sharpdragon.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import org.apache.commons.lang3.StringUtils;

/**
 * update() treats any payload that is not a ServiceMessage as a MediaFrame, so another type throws
 * ClassCastException, which update catches and prints.
 */
public class OGHistoryVideoFragment extends Fragment implements Observer {
    private String opuId;
    private String ipcamId;
    private String ipcamName;
    private String opuName;
    private String eventId;
    private String trigDevice;
    private String trigType;
    private String triggerTypeLabel;
    private String trigTime;
    /**
     * Read from the intent; it decides whether the Share action is shown, whether a snapshot is
     * fetched, and whether resetPlayback reloads it as the idle picture.
     */
    private boolean hasSnapshot;
    /**
     * A status code string from the intent. Null or "200" means the clip can be played; any other
     * value is passed to showErrorForCode instead of starting playback.
     */
    private String recordingStatus;
    private View seekbarGroupView;

    VideoTextureView historyView;
    LinearLayout seekbarGroup;
    ProgressBar seekBar;
    TextView startText, endText;
    ProgressBar storageLoad;
    TextView poorNetworkText, debugText;
    ActionBar actionBar;
    private ImageView playView;
    private TextView eventIdText, opuText, triggerDeviceText, triggerTypeText, triggerTimeText, savingText;
    private ProgressBar savingProgress;

    /**
     * Default frame size, used to size the writer until updateFrameSize sees a decoded bitmap.
     */
    private int frameWidth = 640;
    private int frameHeight = 480;

    /**
     * Holds the frame count of the latest buffering frame; requestPlayback sets it back to 0.
     */
    int bufferState = 0;
    private int frameCounter = 0;
    float frameTimestamp = 0F;
    float bufferTime = 0F;
    /**
     * Zero means no buffering frame has arrived since the last reset, so the next buffering frame
     * posts message 1 to progressHandler after 1000 ms.
     */
    long lastFrameTime = 0;
    String ssrcId;
    /**
     * Set to EventPager.aveTime / EventStrings.eventCount whenever an unhandled service message
     * arrives, and used by onPositionReached as the early-end margin.
     */
    int timeOffset = 0;
    long startTime = 0;

    /**
     * Created by requestPlayback to run HistoryVideoProgressTask every second after a one-second
     * delay, and cancelled by resetPlayback, onPositionReached or the next requestPlayback.
     */
    private Timer progressTimer = null;
    /**
     * Set once a snapshot bitmap has been decoded. It adds the snapshot entry to the share menu
     * and stops SERVICE_POLICY messages from re-requesting the snapshot.
     */
    private boolean snapshotLoaded = false;
    private AVCodecWrapper codecWrapper;
    /**
     * Guards codecWrapper and writerActive. The frame methods, prepareWriter, stopWriter and both
     * writeVideoFrame methods take it before touching the writer.
     */
    private Object writerLock = new Object();
    /**
     * Becomes true when prepareWriter completes without an exception, even if no writer file could
     * be opened, so frame code also checks codecWrapper.hasWriter().
     */
    private boolean writerActive = false;
    /**
     * While exporting, a non-null value makes playVideo share the video rather than record or move
     * a file.
     */
    Uri recordedUri = null;
    /**
     * Path of a finished recording that has not been moved yet. stopWriter sets it, deleteTempFile
     * and loadEvent clear it, and requestPlayback skips creating a new writer while it is set.
     */
    String tempFilePath;
    /**
     * Final location after playVideo renames the temp file, passed to the confirm dialog in
     * shareVideo.
     */
    private String savedVideoPath;
    /**
     * Set to 3 after a codec-26 frame and to 1 after a codec-100 frame, then passed to initWriter
     * by the next prepareWriter.
     */
    private int mediaType = 3;
    /**
     * Set by playVideo once the user has asked for the clip. Together with tempFilePath and
     * writerActive it chooses playVideo's next branch.
     */
    boolean exporting = false;
    /**
     * Key under which storageObserver is registered with MediaRegistry in loadEvent and removed in
     * onPause.
     */
    private static String storageHandlerTag = "AVERRSTORAGEHANDLER";
    /**
     * Passed by requestPlayback as showErrorForCode's externalEvent argument, so code 307 there
     * shows the insufficient-storage message.
     */
    boolean errorFlag = true;
    Uri shareUri;
    private AlertDialog dialog;
    boolean isPortrait = false;
    /**
     * Registered under storageHandlerTag for the life of one resume/pause cycle.
     */
    private StorageListener storageObserver = new HistoryVideoStatusListener(this);

    /**
     * Receives message 1, sent one second after the first buffering frame of a playback.
     */
    final Handler progressHandler = new HistoryVideoHandler(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up in loadEvent, not here, because they are found again for each event.
        return inflater.inflate(R.layout.history_video, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Follows FpsMetric.isEnabled() each time the fragment starts.
        isPortrait = FpsMetric.isEnabled();
        // The null check keeps a restart from adding the Share action twice. Share is the only
        // action added, and later code addresses it as item 0.
        if (actionBar == null) {
            actionBar = (ActionBar) getView().findViewById(R.id.action_bar);
            actionBar.addAction(ActionBarAction.Share, R.id.action_bar_share);
            actionBar.setCallback(new HistoryVideoActionBarListener(this));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the event from the activity intent on every resume, because onPause tore down
        // playback and the observer registrations.
        loadEvent(getActivity().getIntent());
    }

    @Override
    public void onPause() {
        super.onPause();
        MediaRegistry registry = MediaRegistry.getInstance();
        // Unregistering comes first, so frames that arrive while playback is being reset no longer
        // reach update().
        registry.getPlayer().deleteObserver(this);

        registry.unregister(storageHandlerTag);
        resetPlayback(true);
        // resetPlayback may have closed a writer and stored its file in tempFilePath. Deleting it
        // here drops any recording that playVideo has not moved yet.
        deleteTempFile();
        EventPager.getInstance().deleteObserver(this);
        DeviceManager.getInstance().deleteObserver(this);
        // Cleared so the next loadEvent decides afresh whether to fetch or reuse the snapshot.
        snapshotLoaded = false;
    }

    /**
     * Rebinds the fragment to the event in the intent. It stops the old playback, fills the detail
     * views, registers the observers, and fetches or shows the snapshot. An exception at any step
     * silently skips the rest.
     */
    public void loadEvent(Intent intent) {
        try {
            // recordingStatus still holds the previous event's value here. Only a previous event
            // with status "200" or none has its player stopped and its writer closed before the new
            // fields are read.
            resetPlayback(true);
            deleteTempFile();

            // Views are looked up again on each load, so the fields always belong to the current
            // view hierarchy.
            seekbarGroup = (LinearLayout) getView().findViewById(R.id.seekbarGroup);
            historyView = (VideoTextureView) getView().findViewById(R.id.historyView);

            playView = (ImageView) getView().findViewById(R.id.playView);
            seekBar = (ProgressBar) getView().findViewById(R.id.videoSeekBar);
            startText = (TextView) seekbarGroup.findViewById(R.id.start);
            endText = (TextView) seekbarGroup.findViewById(R.id.end);
            storageLoad = (ProgressBar) getView().findViewById(R.id.storageLoad);
            eventIdText = (TextView) getView().findViewById(R.id.hisEventId);
            opuText = (TextView) getView().findViewById(R.id.hisOpu);
            triggerDeviceText = (TextView) getView().findViewById(R.id.hisTriggerDevice);
            triggerTypeText = (TextView) getView().findViewById(R.id.hisTriggerType);
            triggerTimeText = (TextView) getView().findViewById(R.id.hisTriggerTime);
            poorNetworkText = (TextView) getView().findViewById(R.id.poor_network);
            seekbarGroupView = getView().findViewById(R.id.seekbarGroup);
            debugText = (TextView) getView().findViewById(R.id.debugTextView);
            savingText = (TextView) getView().findViewById(R.id.savingTextView);
            savingProgress = (ProgressBar) getView().findViewById(R.id.savingProgressBar);

            eventId = intent.getStringExtra("eventId");
            opuName = intent.getStringExtra("opuName");
            opuId = intent.getStringExtra("opuId");
            ipcamId = intent.getStringExtra("ipcamId");
            ipcamName = intent.getStringExtra("ipcamName");
            trigDevice = intent.getStringExtra("trig_device");
            trigType = intent.getStringExtra("trig_type");
            trigTime = intent.getStringExtra("trig_time");
            hasSnapshot = intent.getBooleanExtra("hasSnapshot", false);
            recordingStatus = intent.getStringExtra("recordingStatus");
            playView.setVisibility(View.VISIBLE);
            seekbarGroupView.setVisibility(View.VISIBLE);
            storageLoad.setVisibility(View.INVISIBLE);
            poorNetworkText.setVisibility(View.GONE);
            // Consulted last, to turn off the action bar's home button when the detail sits beside
            // a master list.
            boolean hasMasterFragment = intent.getBooleanExtra("hasMasterFragment", false);

            // Only events with a snapshot get the seek bar group, the loading spinner and the
            // Share action.
            if (hasSnapshot) {
                seekbarGroup.setVisibility(View.VISIBLE);
                storageLoad.setVisibility(View.VISIBLE);
                actionBar.setItemVisible(0, true);
            } else {
                actionBar.setItemVisible(0, false);
            }

            actionBar.setTitle(ipcamName);
            eventIdText.setText(getString(R.string.event_id) + ": " + eventId);
            opuText.setText(getString(R.string.opu) + ": " + opuName);
            triggerDeviceText.setText(getString(R.string.trig_device) + ": " + trigDevice);

            // trigType is parsed as a list of integers, each used as a string resource id and
            // joined with commas. Two ids give "LabelA,LabelB", and an empty list leaves the label
            // empty.
            triggerTypeLabel = "";
            ArrayList<Integer> trigList = JsonUtil.parseIntList(trigType);
            for (Integer t : trigList) {
                if (triggerTypeLabel.length() > 0) {
                    triggerTypeLabel += ",";
                }
                triggerTypeLabel += getString(t);
            }
            triggerTypeText.setText(getString(R.string.trig_type) + ": " + triggerTypeLabel);
            // The trigger time is shown as given, with no label prefix.
            triggerTimeText.setText(trigTime);

            playView.setOnClickListener(new HistoryVideoPlayClickListener(this));

            MediaRegistry registry = MediaRegistry.getInstance();
            // java.util.Observable ignores an observer that is already registered, so loading
            // another event does not register this fragment twice. onPause() removes all of these
            // registrations.
            registry.getPlayer().addObserver(this);
            registry.register(storageHandlerTag, storageObserver);

            EventPager.getInstance().addObserver(this);
            DeviceManager.getInstance().addObserver(this);

            // When the snapshot is missing, a request is sent, and the VIEW_SNAPSHOT_ACK handled
            // in update() calls loadSnapshot once it arrives.
            if (hasSnapshot && OGApplication.getInstance().getAppState().snapshotSupported) {

                if (!EventPager.getInstance().hasSnapshot(eventId, ipcamId)) {
                    snapshotLoaded = false;
                    Log.i("History", "---- no snapshot for eventId:" + eventId + " ipcamId:" + ipcamId);
                    EventSender.getInstance().requestSnapshot(eventId, ipcamId, 1, 1);
                } else {
                    snapshotLoaded = true;
                    loadSnapshot();
                }
            }
            ((BaseActivity) getActivity()).refreshUi();

            // The new event starts with no pending or saved recording and with the saving
            // indicator hidden.
            tempFilePath = null;
            savedVideoPath = null;
            setSavingIndicator(false);

            // Only status "308" is reported at load time, and it also hides Share. Other non-200
            // codes are reported when the user presses play.
            if ((recordingStatus != null) && recordingStatus.equals("308")) {
                showErrorForCode(recordingStatus, true);
                actionBar.setItemVisible(0, false);
            }

            if (hasMasterFragment) {
                actionBar.setHomeEnabled(false);
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void update(Observable observable, Object data) {
        // Dispatches on the payload type: ServiceMessage actions first, otherwise a MediaFrame
        // whose state string picks buffering or decoding handling.
        try {
            if (data instanceof ServiceMessage) {
                ServiceMessage msg = (ServiceMessage) data;
                String action = msg.getAction();
                if (action.equals("SERVICE_POLICY")) {
                    String agentUid = msg.getParam("AGENT_UID");
                    // A policy message for this event's agent retries the snapshot request, but
                    // only while an expected snapshot has still not been loaded.
                    if (opuId != null && opuId.equals(agentUid)) {
                        if (hasSnapshot && !snapshotLoaded) {
                            Log.i("History", "---- no snapshot for eventId:" + eventId + " ipcamId:" + ipcamId);
                            EventSender.getInstance().requestSnapshot(eventId, ipcamId, 1, 1);
                        }
                    }
                } else if (action.equals("VIEW_SNAPSHOT_ACK")) {
                    loadSnapshot();
                } else if (action.equals("DEL_EVENT_ACK")) {
                    // The delete dialog must be created on the UI thread, so the acknowledgement
                    // is posted there.
                    getActivity().runOnUiThread(new HistoryVideoDeleteAckRunnable(this));
                } else {
                    // The guard avoids dividing by zero. With aveTime 10000 and eventCount 4,
                    // timeOffset becomes 2500.
                    if (EventStrings.eventCount != 0)
                        timeOffset = EventPager.aveTime / EventStrings.eventCount;
                    onEventUpdate(msg);
                }
            } else {
                MediaFrame frame = (MediaFrame) data;
                String state = frame.getState();
                // A buffering frame only updates progress state. It is relabelled "decoding", its
                // timestamp and counters are stored, and the loading spinner is switched on.
                if (state.equalsIgnoreCase("buffering")) {
                    Log.i("History", "update(b) " + frame.getFrameCount());
                    if (lastFrameTime == 0) {
                        progressHandler.sendEmptyMessageDelayed(1, 1000);
                    }
                    frame.setState("decoding");
                    bufferTime = frame.getTimestamp();
                    lastFrameTime = System.currentTimeMillis();

                    ssrcId = String.valueOf(frame.getSsrc());
                    bufferState = frame.getFrameCount();

                    setLoadingState(1);
                    // The float timestamp is truncated before comparison, so 7500.9 is checked as
                    // 7500.
                    onPositionReached((long) frame.getTimestamp());

                } else if (state.equalsIgnoreCase("decoding")) {
                    Log.i("History", "update(d) " + frame.getFrameCount());
                    byte[] buffer = frame.getData();
                    int codecType = frame.getCodecType();
                    String ssrc = String.valueOf(frame.getSsrc());
                    // Frames whose ssrc matches neither the agent id nor the camera id are logged
                    // and not drawn.
                    if (!ssrc.equals(opuId) && !ssrc.equals(ipcamId)) {
                        System.out.println("@@@@@@@@@@@ weird === ssrc=" + ssrc + " supposed to be=" + opuId);
                    } else {
                        frameTimestamp = frame.getTimestamp();
                        frameCounter = frame.getFrameCount();
                        setVisibilityOnUi(poorNetworkText, View.GONE);
                        // Codec 26 frames carry a byte image for BitmapFactory, and codec 100
                        // frames are drawn from the BitmapCache pixel buffer. Any other codec type
                        // is ignored.
                        switch (codecType) {
                            case 26:
                                setLoadingState(0);
                                showBFrame(buffer);
                                break;
                            case 100:
                                setLoadingState(0);
                                showIFrame(frame);
                                break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setVisibilityOnUi(final TextView v, final int visibility) {
        try {
            // Catching Throwable covers calls after the fragment is detached, when getActivity()
            // returns null.
            getActivity().runOnUiThread(new HistoryVideoVisibilityRunnable(this, v, visibility));
        } catch (Throwable t) {
        }
    }

    final void showDeleteEventDialog() {
        try {
            EventDeleteInfo del = EventPager.getInstance().getEventInfo();
            // The dialog appears only when this event's id is in the deleted set reported by
            // EventPager.
            if (del.getIds().contains(eventId)) {
                String msg = String.format(getString(R.string.del_event_by), eventId, del.getDeviceName(), del.getTimeText());
                AppUtils.createDialog(getActivity(), -1, msg, R.string.ok, new HistoryVideoDeleteDialogListener(this)).show();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Decodes the compressed frame, records its size, adds it to the active recording and draws
     * it. A frame that fails to decode is neither recorded nor drawn.
     */
    private void showBFrame(byte[] buffer) {
        if (mediaType != 3) {
            mediaType = 3;
        }
        BitmapFactory.Options options = PlaybackHelper.createDecodeOptions(buffer, ssrcId);
        final Bitmap bm = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);
        if (bm != null) {
            // The size is updated before the writer call, so a restart through writeVideoFrameB
            // builds the new writer at this frame's size.
            updateFrameSize(bm.getWidth(), bm.getHeight());
            Log.i("History", "bm " + frameWidth + "x" + frameHeight + "fcnt-->" + frameCounter + ",time---->" + frameTimestamp + " CmdConstants.AVE_TIME=" + EventPager.aveTime + " bufLen=" + buffer.length);

            synchronized (writerLock) {
                // Frames are recorded only while a writer exists and has not failed. A failed
                // writer stays skipped until prepareWriter replaces it.
                if (writerActive && codecWrapper.hasWriter()) {
                    if (!codecWrapper.hasWriterFailedBefore()) {
                        // A result of -100 restarts the writer with this frame
                        int ret = codecWrapper.addVideoWriterB(buffer, 0, buffer.length, frameWidth, frameHeight);
                        if (ret == -100) {
                            writeVideoFrameB(buffer, 0, buffer.length, frameWidth, frameHeight);
                        }
                    }


                }
            }
            showBitmap(bm);
        }
    }

    /**
     * Draws an uncompressed frame. The pixels come from the BitmapCache buffer for this ssrc and
     * size, not from frame.getData(), and are copied into the cached bitmap before it is recorded
     * and drawn.
     */
    private void showIFrame(MediaFrame frame) {
        if (mediaType != 1) {
            mediaType = 1;
        }
        try {
            int[] buffer = BitmapCache.getInstance().getBuffer(ssrcId, frame.getWidth(), frame.getHeight());
            final Bitmap bm = BitmapCache.getInstance().getBitmap(ssrcId, frame.getWidth(), frame.getHeight());
            if (bm != null) {
                // The cached bitmap's own monitor is held while pixels are copied in, so other
                // code that locks the same bitmap never sees a partial copy.
                synchronized (bm) {
                    bm.setPixels(buffer, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
                }
                updateFrameSize(bm.getWidth(), bm.getHeight());
                Log.i("History", "264 bm " + frameWidth + "x" + frameHeight + "fcnt-->" + frameCounter + ",time---->" + frameTimestamp + " CmdConstants.AVE_TIME=" + EventPager.aveTime);

                synchronized (writerLock) {
                    if (writerActive && codecWrapper.hasWriter()) {
                        if (!codecWrapper.hasWriterFailedBefore()) {
                            int ret = codecWrapper.addVideoWriterI(buffer, 0, buffer.length, frameWidth, frameHeight);
                            // As in showBFrame, -100 restarts the writer with this frame as its
                            // first.
                            if (ret == -100) {
                                writeVideoFrameI(buffer, 0, buffer.length, frameWidth, frameHeight);
                            }
                        }
                    }
                }

                showBitmap(bm);
            }
        } catch (Throwable t) {
        }
    }

    private void showBitmap(final Bitmap bm) {
        try {
            historyView.drawFrame(bm);
            if (FpsMetric.isEnabled()) {
                // When FpsMetric is enabled, PlaybackHelper.activate(false, ssrcId) runs after
                // each drawn frame.
                PlaybackHelper.activate(false, ssrcId);
            }
        } catch (Throwable t) {
        }
    }

    private void setLoadingState(final int state) {
        // Called with 1 for a buffering frame and 0 for each drawn frame.
        // HistoryVideoLoadingRunnable applies the state on the UI thread.
        getActivity().runOnUiThread(new HistoryVideoLoadingRunnable(this, state));
    }

    /**
     * 75000 ms gives "1:15" and 5000 gives "0:05". Minutes are not padded and never roll into
     * hours, so 3600000 gives "60:00".
     */
    String formatTime(int millis) {
        // Integer division truncates, so 1999 ms gives "0:01" and 59999 ms gives "0:59".
        int min = millis / 1000 / 60;
        int seconds = millis / 1000 % 60;
        String m = min + ":";
        if (seconds < 10) {
            m += "0" + seconds;
        } else {
            m += seconds;
        }
        return m;
    }

    private void onEventUpdate(final ServiceMessage msg) {
        // Message handling touches views, so it runs on the UI thread through
        // HistoryVideoEventRunnable.
        getActivity().runOnUiThread(new HistoryVideoEventRunnable(this, msg));
    }

    /**
     * Decodes the cached snapshot bytes off the UI thread and posts the bitmap for display.
     * Missing or undecodable bytes leave snapshotLoaded unchanged.
     */
    private void loadSnapshot() {
        try {
            byte[] data = EventPager.getInstance().getSnapshot(eventId, ipcamId);
            if (data != null) {
                final Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
                Log.e("History", "updateSnapshot - a data.len=" + data.length);
                if (bm != null) {
                    snapshotLoaded = true;
                    getActivity().runOnUiThread(new HistoryVideoSnapshotRunnable(this, bm));
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Re-encodes the cached snapshot as a quality-100 JPEG in the storage directory and asks the
     * media scanner to index it. A save in the same second reuses the 14-digit time name, and the
     * stream overwrites that file.
     */
    final void saveSnapshot() {
        try {
            byte[] snapshot = EventPager.getInstance().getSnapshot(eventId, ipcamId);
            if (snapshot != null) {
                try {
                    Bitmap bm = BitmapFactory.decodeByteArray(snapshot, 0, snapshot.length);
                    String timeFormat = "yyyyMMddHHmmss";
                    String dateTime = DateFormatter.format(timeFormat);

                    // Without mounted external storage, a notice is shown and nothing is written.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        File sdCard = Environment.getExternalStorageDirectory();
                        File file = new File(sdCard.getAbsolutePath() + BoolParser.getStorageDir() + "/" + dateTime + ".jpg");
                        file.getParentFile().mkdirs();
                        file.createNewFile();
                        try (FileOutputStream fos = new FileOutputStream(file)) {
                            bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            fos.flush();
                        }
                        scanMediaFile(new MediaFileEvent(file.getAbsolutePath(), "image/jpeg"));
                    } else {
                        AppUtils.showNotice(getActivity(), getString(R.string.no_external_storage_on_phone), false);
                    }
                } catch (FileNotFoundException fnf) {
                    fnf.printStackTrace();
                } catch (IOException io) {
                    io.printStackTrace();
                }

            }
        } catch (Exception e) {
        }
    }

    private void onPositionReached(long pos) {
        // This uses exact equality on a truncated timestamp. For example, with aveTime 10000 and
        // timeOffset 2500, the timer stops, and the clip ends with no notice, only when a
        // buffering frame reports exactly 7500.
        if (pos == EventPager.aveTime - timeOffset) {
            if (progressTimer != null) {
                progressTimer.cancel();
                progressTimer = null;
            }
            // HistoryVideoEndRunnable performs the end-of-clip UI update on the UI thread.
            getActivity().runOnUiThread(new HistoryVideoEndRunnable(this));
        }
    }

    // =============================Playback=========================//
    void resetPlayback(boolean resetScreen) {
        try {
            if ((recordingStatus == null) || recordingStatus.equals("200")) {
                VideoPlayer player = MediaRegistry.getInstance().getPlayer();
                player.stop();
                player.release();
                lastFrameTime = 0;
                // Forwards resetScreen, so the reset calls from loadEvent and onPause post no UI
                // update from stopWriter.
                stopWriter(resetScreen);
                startText.setText(formatTime(0));
                seekBar.setProgress(0);
                seekBar.setSecondaryProgress(0);
                playView.setVisibility(View.VISIBLE);
                poorNetworkText.setVisibility(View.GONE);
                if (progressTimer != null) {
                    progressTimer.cancel();
                    progressTimer = null;
                }

                // Shows the snapshot again as the idle picture once playback is cleared.
                if (hasSnapshot) {
                    loadSnapshot();
                }
            }
        } catch (Exception e) {
        }
    }

    String errorMessage = "";

    /**
     * Maps a numeric status code to a message and shows it in an error dialog. A code that does
     * not parse as an integer throws inside the try, so nothing is shown.
     */
    void showErrorForCode(String code, boolean externalEvent) {
        try {
            int error = Integer.parseInt(code);
            if (error == 301) {
                errorMessage = getString(R.string.file_not_found);
            } else if (error == 302) {
                errorMessage = getString(R.string.vieo_is_saving);
            } else if (error == 303) {
                errorMessage = getString(R.string.allow_max_visit);
            } else if (error == 304) {
                errorMessage = getString(R.string.fail_due_to_poor_network);
            } else if (error == 305) {
                errorMessage = getString(R.string.writing_error);
            } else if (error == 306) {
                errorMessage = getString(R.string.no_storage_disk);
            } else if (error == 307) {
                // Code 307 depends on context: requestPlayback and playVideo pass true and get the
                // insufficient-storage text, while false selects the flash-drive-offline text.
                if (externalEvent) {
                    errorMessage = getString(R.string.insufficient_storage);
                } else {
                    errorMessage = getString(R.string.flash_drive_offline);
                }
            } else if (error == 308) {
                errorMessage = getString(R.string.ipcam_offline_when_event);
                storageLoad.setVisibility(View.INVISIBLE);
            } else if (error == 309) {
                errorMessage = getString(R.string.file_not_found_309);
            } else if (error == 310) {
                errorMessage = getString(R.string.file_not_found_310);
            } else if (error == 311) {
                errorMessage = getString(R.string.hbr_out_plan);
            } else if (error == 312) {
                errorMessage = getString(R.string.replay_unavail_3g);
            } else if (error == 313) {
                errorMessage = getString(R.string.replay_unavail_3g_313);
            } else if (error == -101) {
                errorMessage = getString(R.string.network_error);
            } else if (error == 8320) {
                errorMessage = getString(R.string.ipcam_local_storage_offline);
            }

            if (StringUtils.isNotBlank(errorMessage)) {
                AppUtils.createDialog(getActivity(), R.string.error, errorMessage, R.string.ok, new HistoryVideoErrorDialogListener(this)).show();
            }
            // Any code except 200 and 303 returns the view to idle, with the play button shown and
            // the spinners hidden. 303 keeps the current state.
            if ((error != 200) && (error != 303)) {
                playView.setVisibility(View.VISIBLE);
                storageLoad.setVisibility(View.GONE);
                poorNetworkText.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
        }
    }

    void setExportingUi(final boolean showMessage) {
        try {
            // The exporting UI change is applied on the UI thread by
            // HistoryVideoExportingRunnable.
            getActivity().runOnUiThread(new HistoryVideoExportingRunnable(this, showMessage));
        } catch (Exception ex) {
        }
    }

    /**
     * Builds an ACTION_SEND intent with shareUri as the stream and an HTML body, then opens a
     * chooser. The type picks the closing line: "image/jpeg" gives the snapshot text, and any
     * other type gives the video text.
     */
    void shareMedia(String type) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            String subject = String.format(getString(R.string.sensor_value_name), triggerTypeLabel, opuName);
            shareIntent.setType(type);
            shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            StringBuilder builder = new StringBuilder();

            // The body uses <p> separators, which Html.fromHtml turns into paragraph breaks for
            // the EXTRA_TEXT value.
            builder.append(String.format(getString(R.string.sensor_value_name), triggerTypeLabel, opuName)).append("<p>");
            builder.append(String.format(getString(R.string.email_event_content), eventId, trigTime, trigDevice)).append("<p>");

            if (type.equals("image/jpeg")) {
                builder.append(String.format(getString(R.string.snapshot_is_shared_by), getString(R.string.app_title))).append(" ");
            } else {
                builder.append(String.format(getString(R.string.video_clip_is_shared_by), getString(R.string.app_title))).append(" ");
            }
            BoolParser.prepareShare(getActivity());
            builder.append("");
            shareIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(builder.toString()));

            startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
        } catch (Exception ex) {
        }
    }

    final void showShareMenu() {
        // The snapshot entry (id 0) is added only once a snapshot has loaded, and the video entry
        // (id 1) is always added. HistoryVideoMenuListener handles selection, and each entry is
        // tagged with its kind.
        ActionMenu menu = new ActionMenu(getActivity(), 1);
        if (snapshotLoaded) {
            ActionMenuItem item = new ActionMenuItem(0, getString(R.string.snapshot));
            item.setTag("snapshot");
            menu.addItem(item);
        }

        ActionMenuItem item = new ActionMenuItem(1, getString(R.string.video));
        item.setTag("video");
        menu.addItem(item);

        // Anchored to action item 0, the Share action added in onStart.
        menu.setAnchorView(actionBar.getItem(0).getView());
        menu.setListener(new HistoryVideoMenuListener(this));
    }

    /**
     * One tap handler steps through the export flow. The first tap starts playback with a writer
     * and shows the saving indicator. After stopWriter has stored tempFilePath, the next tap moves
     * the file into storage. Once recordedUri is set, a tap shares the video.
     */
    final void playVideo() {
        if (!DeviceState.isAllowed(DeviceManager.getInstance().findDevice(opuId))) {
            AppUtils.showMessage(getActivity(), R.string.in_plan_to_view_event, opuId);
        } else if ((recordingStatus != null) && !recordingStatus.equals("200")) {
            showErrorForCode(recordingStatus, true);
        } else {
            // While exporting with no finished file yet, a tap only shows progress if a writer is
            // running, or starts playback again. It never reaches the move step.
            if (exporting) {
                if (recordedUri != null) {
                    shareMedia("video/mp4");
                    return;
                }

                if (tempFilePath == null) {
                    if (writerActive) {
                        setSavingIndicator(true);
                    } else {
                        requestPlayback();
                    }
                    return;
                }
            }

            // From here on exporting is true. It is reached either on the first request or when a
            // finished temp file is ready to be moved.
            exporting = true;

            if (tempFilePath != null) {
                File file = new File(tempFilePath);
                if (file.exists()) {
                    String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        path += BoolParser.getStorageDir();
                        File dir = new File(path);
                        if (dir.exists() || dir.mkdirs()) {
                            // The file is named from the current time, giving rec plus 14 digits
                            // plus ".mp4" in the storage directory.
                            String dateTime = new SimpleDateFormat("MMddyyyyHHmmss").format(new Date());
                            path += "/rec" + dateTime + ".mp4";
                            // If the rename fails, nothing is reported and savedVideoPath stays
                            // null.
                            if (file.renameTo(new File(path))) {
                                savedVideoPath = path;
                                scanMediaFile(new MediaFileEvent(savedVideoPath, "video/mp4"));
                            }
                        }
                    } else {
                        AppUtils.showNotice(getActivity(), getString(R.string.no_external_storage_on_phone), false);
                    }
                }
            } else {
                if (writerActive) {
                    setSavingIndicator(true);
                } else {
                    requestPlayback();
                    setSavingIndicator(true);
                }
            }
        }
    }

    /**
     * Only one AVCodecWrapper lives at a time: the old one is destroyed before a new one is sized
     * to the current frameWidth x frameHeight. That is 640x480 until a frame has been decoded.
     * Output always goes to the same temp name, and any leftover file with that name is deleted
     * first.
     */
    private void prepareWriter() {
        synchronized (writerLock) {
            try {
                if (codecWrapper != null) {
                    codecWrapper.destroyCodec();
                    codecWrapper = null;
                }
                codecWrapper = new AVCodecWrapper(frameWidth, frameHeight);

                // A fresh wrapper is only configured when it has no writer and no earlier failure.
                if (!codecWrapper.hasWriter() && !codecWrapper.hasWriterFailedBefore()) {
                    String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        path += BoolParser.getStorageDir();
                        File dir = new File(path);
                        // Returning here skips setting writerActive, so it keeps its previous
                        // value while codecWrapper is already the new instance.
                        if (!dir.exists() && !dir.mkdirs()) {
                            return;
                        }

                        path += "/opgtmpstorage.mp4";
                        File file = new File(path);
                        if (file.exists()) {
                            file.delete();
                        }

                        // The current frame size and mediaType are fixed into the writer. Later
                        // size changes only take effect on the next prepareWriter.
                        codecWrapper.initWriter(frameWidth, frameHeight, 5, 12800, path, mediaType, 0);
                    } else {
                        // Without mounted storage, the user is notified but writerActive still
                        // becomes true. No writer exists, so the frame code's hasWriter check
                        // skips every frame.
                        getActivity().runOnUiThread(new HistoryVideoNoStorageNotifier(this));
                    }
                }
                writerActive = true;
            } catch (Exception e) {
                writerActive = false;
                codecWrapper = null;
            }
        }
    }

    /**
     * The file name is read before the writer is closed so that playVideo can later move the
     * finished recording. With resetScreen true (the reset path), no UI update is posted. Any failure
     * leaves the writer inactive and dropped.
     */
    private void stopWriter(boolean resetScreen) {
        synchronized (writerLock) {
            try {
                // Cleared first, so frame code that takes the lock after this point stops adding
                // frames even if closing throws.
                writerActive = false;
                if (codecWrapper != null) {
                    tempFilePath = codecWrapper.getFilename();
                    Log.i("History", "&&&&&&& filename=" + tempFilePath);
                    codecWrapper.closeWriter();
                    codecWrapper.destroyCodec();
                    codecWrapper = null;
                }
                // Only an export ending outside a reset posts HistoryVideoRefresher to the UI
                // thread.
                if (exporting && !resetScreen) {
                    getActivity().runOnUiThread(new HistoryVideoRefresher(this));
                }
            } catch (Exception e) {
                writerActive = false;
                codecWrapper = null;
            }
        }
    }

    private void scanMediaFile(final MediaFileEvent evt) {
        // Request scan for this file
        String[] path = {evt.getPath()};
        // No MIME types are passed, and HistoryVideoScanListener receives the event with the path
        // and type when scanning completes.
        MediaScannerConnection.scanFile(getActivity(), path, null, new HistoryVideoScanListener(this, evt));
    }

    final void shareSnapshot() {
        // With cloud sharing enabled, a dialog is shown first and its listener decides what
        // happens. Otherwise the snapshot is shared at once through shareUri.
        if (AppConfig.cloudEnabled) {
            showDialog(new HistoryVideoShareSnapshotListener(this));
        } else {
            shareMedia("image/jpeg");
        }
    }

    final void shareVideo() {
        // The confirm dialog with the saved path is shown, and the share chooser is started right
        // away, without waiting for the dialog.
        AppUtils.showConfirm(getActivity(), savedVideoPath, true);
        shareMedia("video/mp4");
    }

    /**
     * Removes the pending recording. tempFilePath is cleared even when the file is already gone,
     * so a later requestPlayback will prepare a new writer.
     */
    final void deleteTempFile() {
        try {
            if (tempFilePath != null) {
                File file = new File(tempFilePath);
                if (file.exists()) {
                    file.delete();
                }
                tempFilePath = null;
            }
        } catch (Exception e) {
        }

    }

    final void showShareConfirm() {
        // HistoryVideoShareConfirmListener receives the user's answer to the sharing confirmation.
        AppUtils.createConfirmDialog(getActivity(), R.string.share, R.string.oplink_video_sharing, R.string.share, R.string.no, new HistoryVideoShareConfirmListener(this)).show();
    }

    public void showDialog(DialogInterface.OnClickListener listener) {
        // At most one dialog is kept: a dialog that is still open is dismissed before the new one
        // replaces it.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        dialog = AppUtils.createDialog(getActivity(), listener);
        dialog.show();
    }

    /**
     * Starts a playback of this event on the shared player, restarts the progress timer, and opens
     * a writer if no finished recording is waiting. A non-200 status or a disallowed device shows
     * a message and starts nothing.
     */
    final void requestPlayback() {
        try {
            if ((recordingStatus != null) && !recordingStatus.equals("200")) {
                errorFlag = true;
                showErrorForCode(recordingStatus, errorFlag);
                setSavingIndicator(false);
            } else {
                if (!DeviceState.isAllowed(DeviceManager.getInstance().findDevice(opuId))) {
                    AppUtils.showMessage(getActivity(), R.string.in_plan_to_view_event, opuId);
                } else {
                    storageLoad.setVisibility(View.VISIBLE);
                    VideoPlayer player = MediaRegistry.getInstance().getPlayer();
                    // Counters are zeroed, so the first buffering frame of this playback schedules
                    // the progress message again.
                    bufferState = 0;
                    frameCounter = 0;
                    lastFrameTime = 0;
                    player.play(opuId, eventId, ipcamId);
                    playView.setVisibility(View.GONE);
                    startTime = System.currentTimeMillis();
                    // Any previous timer is cancelled so only one progress task runs at a time.
                    if (progressTimer != null) {
                        progressTimer.cancel();
                    }
                    progressTimer = null;
                    progressTimer = new Timer();
                    progressTimer.schedule(new HistoryVideoProgressTask(this), 1000, 1000);

                    // A pending temp recording is kept for playVideo to move, so no new writer
                    // overwrites the temp file during this playback.
                    if (tempFilePath == null) {
                        prepareWriter();
                    }
                }
            }
        } catch (Throwable t) {
        }
    }


    void setSavingIndicator(boolean saving) {
        // Shows or clears the "generating video clip" text and its progress bar.
        if (saving) {
            savingText.setText(R.string.generating_video_clip);
            savingProgress.setVisibility(View.VISIBLE);
        } else {
            savingText.setText("");
            savingProgress.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Performs the same writer restart as writeVideoFrameB, for pixel frames. deleteTempFile
     * already sets tempFilePath to null, and exporting is restored only if this frame was written.
     */
    private void writeVideoFrameI(final int[] pixels, int offset, int len, int w, int h) {
        boolean wasExporting = exporting;
        exporting = false;
        stopWriter(false);
        deleteTempFile();
        prepareWriter();
        synchronized (writerLock) {
            if (writerActive && codecWrapper.hasWriter()) {
                if (!codecWrapper.hasWriterFailedBefore()) {
                    codecWrapper.addVideoWriterI(pixels, 0, pixels.length, frameWidth, frameHeight);
                    exporting = wasExporting;
                }
            }
        }
    }

    /**
     * Restarts recording with this frame as the first one. exporting is cleared first so that
     * stopWriter(false) does not post the writer-closed runnable, and the old temp file is deleted
     * before a new writer is built at the current frameWidth x frameHeight. exporting is restored
     * only if this frame was actually written; otherwise it stays false. This runs while showBFrame holds
     * writerLock, and Java monitors are reentrant, so the nested locks in stopWriter and
     * prepareWriter do not deadlock.
     */
    private void writeVideoFrameB(final byte[] buffer, int offset, int len, int w, int h) {
        boolean wasExporting = exporting;
        exporting = false;
        stopWriter(false);
        deleteTempFile();
        tempFilePath = null;
        prepareWriter();
        synchronized (writerLock) {
            if (writerActive && codecWrapper.hasWriter()) {
                if (!codecWrapper.hasWriterFailedBefore()) {
                    codecWrapper.addVideoWriterB(buffer, 0, buffer.length, frameWidth, frameHeight);
                    exporting = wasExporting;
                }
            }
        }
    }

    /**
     * A change only updates frameWidth and frameHeight, and a writer that already exists keeps its
     * size until prepareWriter runs again.
     */
    private void updateFrameSize(int w, int h) {
        // Only a real change is stored and logged, so a steady stream of same-sized frames leaves
        // the fields untouched.
        if (frameWidth != w || frameHeight != h) {
            frameWidth = w;
            frameHeight = h;
            Log.i("History", "** bitmap wxh :" + frameWidth + "x" + frameHeight);
        }
    }
}
