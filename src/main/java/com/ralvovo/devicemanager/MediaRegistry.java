/*
 * Owns the single cloud session and guards it with a generation count. signIn and logout both bump
 * the count and close the old session. SignInTask and SessionReceiver carry the count they started
 * with, so results from an abandoned sign-in or session are ignored. Received messages enter
 * through dispatch, which passes them to a fixed set of manager singletons, then to registered
 * CommandListeners, then to the notifier and the log listeners. Listeners share one tag-keyed map
 * and are picked by type on each call, so one object can serve several interfaces.
 */
package com.ralvovo.devicemanager;

import android.util.Log;

import com.ralvovo.cloud.CloudService;
import com.ralvovo.device.PlaybackHelper;
import com.ralvovo.devicemanager.listener.CommandListener;
import com.ralvovo.devicemanager.listener.LogChangeListener;
import com.ralvovo.devicemanager.listener.SessionStateListener;
import com.ralvovo.devicemanager.player.AudioSessions;
import com.ralvovo.devicemanager.player.LocalPlayer;
import com.ralvovo.devicemanager.player.PlayerSource;
import com.ralvovo.devicemanager.player.PlaylistStore;
import com.ralvovo.devicemanager.player.RemotePlayer;
import com.ralvovo.devicemanager.player.VideoPlayer;
import com.ralvovo.devicemanager.player.VideoSessions;
import com.ralvovo.dragon.AppState;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.manager.GatewayManager;
import com.ralvovo.manager.HotlineManager;
import com.ralvovo.manager.MediaServer;
import com.ralvovo.manager.OpenDevice;
import com.ralvovo.protocol.stack.service.command.data.message.ServiceMessage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Observable;

/**
 * The session with the cloud service: sign-in and logout, sending, and the fan-out of every
 * received message to the command listeners. Also holds the named listeners (session, network
 * log, storage) and the media players.
 */
public class MediaRegistry {

    private static final String TAG = MediaRegistry.class.getSimpleName();

    private static MediaRegistry instance;

    /**
     * Tag to listener, in registration order, guarded by its own lock. Where both locks are held
     * (onSignedIn), this object's lock is taken first; no code takes them in the other order.
     */
    private final Map<String, Object> listeners = new LinkedHashMap<String, Object>();

    private final SessionNotifier notifier = new SessionNotifier();

    /** The open session, null when signed out. */
    private CloudService session;

    /** Counts sign-ins and logouts; a receiver or sign-in of an older count is stale. */
    private int generation;

    /**
     * The players below are created on their first get and then kept for the life of this
     * singleton; stop goes through getPlayer, so it creates the video player if none exists yet.
     */
    private RemotePlayer remotePlayer;
    private LocalPlayer localPlayer;
    private PlaylistStore playlistStore;
    private VideoPlayer player;
    private VideoSessions videoSessions;
    private AudioSessions audioSessions;

    public static synchronized MediaRegistry getInstance() {
        if (instance == null) {
            instance = new MediaRegistry();
        }
        return instance;
    }

    /** Stops the media and drops the device tree after a logout. */
    public static void clearAll() {
        getInstance().stop();
        DeviceManager.getInstance().clear();
    }

    /**
     * Signs in on a worker thread; the outcome goes to the session listeners. Meanwhile the
     * device tree saved for this user is shown.
     */
    public void signIn(String user, String password) {
        // Ending first makes any earlier sign-in or session stale, and gen is the count this
        // sign-in must still hold when it reports back. E.g. generation 4 becomes 5; a logout
        // before the task finishes makes it 6, so onSignedIn(5, ...) is then ignored.
        int gen = endSession();
        // The saved tree is loaded and sent on the caller's thread, before the sign-in thread
        // starts.
        DeviceManager.getInstance().loadDevices(OGApplication.getInstance(), user);
        DeviceManager.getInstance().sendDeviceListCache();
        new Thread(new SignInTask(this, gen, user, password), "SignIn").start();
    }

    /** Closes the session, or cancels a sign-in in progress. */
    public void logout() {
        endSession();
        // AppState is reset even when no session was open.
        OGApplication.getInstance().getAppState().reset();
    }

    /** Makes the current session and sign-in stale, closes the session; returns the new count. */
    private int endSession() {
        CloudService old;
        int gen;
        // The session is swapped under the lock and closed outside it, so close never runs with
        // this lock held. A second endSession running at the same time finds session already null
        // and closes nothing.
        synchronized (this) {
            gen = ++generation;
            old = session;
            session = null;
        }
        if (old != null) {
            old.close();
        }
        return gen;
    }

    /**
     * Called by SignInTask when the service accepted the account. The listeners are told under the
     * lock, so a logout either comes first (and this sign-in is dropped) or after them.
     */
    void onSignedIn(int gen, CloudService service, SessionReceiver receiver) {
        synchronized (this) {
            // A stale gen skips recording and notifying; the service is then closed below.
            if (gen == generation) {
                session = service;
                AppState state = OGApplication.getInstance().getAppState();
                state.userUid = service.getUserUid();
                state.clientUid = service.getClientUid();
                Log.i(TAG, "signed in as " + state.userUid);
                for (Object l : listenersOf(SessionStateListener.class)) {
                    ((SessionStateListener) l).onSignInResult(true, null);
                }
            }
        }
        // Rechecked outside the lock. If a logout came in between, the receiver opens as rejected,
        // so its waiting messages are dropped, and the service is closed here. If gen was already
        // stale above, this is the only place the service gets closed.
        receiver.open(isCurrent(gen));
        if (!isCurrent(gen)) {
            service.close();
        }
        notifyLogChanged();
    }

    /** Called by SignInTask when the sign-in failed. */
    void onSignInFailed(int gen, String reason) {
        // Failures of a stale sign-in are not reported, so after a logout or a newer sign-in no
        // late failure reaches the listeners.
        synchronized (this) {
            if (gen != generation) {
                return;
            }
        }
        Log.i(TAG, "sign-in failed: " + reason);
        for (Object l : listenersOf(SessionStateListener.class)) {
            ((SessionStateListener) l).onSignInResult(false, reason);
        }
    }

    /** Called by SessionReceiver when the service closed the session. */
    void onClosed(int gen) {
        synchronized (this) {
            // A close from an old session must not clear a newer one.
            if (gen != generation) {
                return;
            }
            session = null;
        }
        for (Object l : listenersOf(SessionStateListener.class)) {
            ((SessionStateListener) l).onSessionClosed();
        }
        notifyLogChanged();
    }

    synchronized boolean isCurrent(int gen) {
        return gen == generation;
    }

    /** Hands a received message to every command listener, each on its own guard. */
    void dispatch(ServiceMessage msg) {
        // The fixed managers get every message first, each inside its own try, so one failing does
        // not stop the others from receiving it.
        CommandListener[] targets = { DeviceManager.getInstance(), MediaConferenceManager.getInstance(),
                SpeedTestManager.getInstance(), EventPager.getInstance(), DeviceEventHub.getInstance(),
                ListStore.getInstance(), LogManager.getInstance(), IpcamConfigManager.getInstance(),
                GatewayManager.getInstance(), HotlineManager.getInstance(), MediaServer.getInstance(),
                OpenDevice.getInstance() };
        for (CommandListener target : targets) {
            try {
                target.onCmdReceived(msg);
            } catch (Exception e) {
                Log.e(TAG, "listener failed on " + msg.getCommand(), e);
            }
        }
        for (Object l : listenersOf(CommandListener.class)) {
            ((CommandListener) l).onCmdReceived(msg);
        }
        // Only BREAK_NOTICE goes to the notifier; every message then triggers a log-change notice.
        if ("BREAK_NOTICE".equals(msg.getCommand())) {
            notifier.post(msg);
        }
        notifyLogChanged();
    }

    public void send(ServiceMessage msg) {
        CloudService current;
        synchronized (this) {
            // The session is read under the lock but used outside it, so sending never holds up
            // endSession or the sign-in callbacks.
            current = session;
        }
        if (current == null) {
            Log.w(TAG, "not signed in, dropped " + msg.getCommand());
            return;
        }
        current.send(msg);
    }

    /** Keeps listener under tag, replacing the one registered before under that tag. */
    public void register(String tag, Object listener) {
        synchronized (listeners) {
            listeners.put(tag, listener);
        }
    }

    public void unregister(String tag) {
        synchronized (listeners) {
            listeners.remove(tag);
        }
    }

    /**
     * The matches are copied under the map's lock, so callbacks run without that lock and may
     * register or unregister themselves.
     */
    private ArrayList<Object> listenersOf(Class<?> type) {
        ArrayList<Object> result = new ArrayList<Object>();
        synchronized (listeners) {
            for (Object l : listeners.values()) {
                if (type.isInstance(l)) {
                    result.add(l);
                }
            }
        }
        return result;
    }

    /** Hands a stream status code (of the players) to the storage listeners. */
    public void notifyStatus(String id, int code) {
        for (Object l : listenersOf(StorageListener.class)) {
            ((StorageListener) l).onStatusCode(id, code);
        }
    }

    void notifyLogChanged() {
        for (Object l : listenersOf(LogChangeListener.class)) {
            ((LogChangeListener) l).onLogChanged();
        }
    }

    /** Session notices (BREAK_NOTICE) for the app-wide notifier. */
    public Observable getNotifier() {
        return notifier;
    }

    /** Stops every live stream and the event video. */
    public void stop() {
        PlaybackHelper.stopAll();
        getPlayer().stop();
    }

    public synchronized RemotePlayer getRemotePlayer() {
        if (remotePlayer == null) {
            remotePlayer = new RemotePlayer();
        }
        return remotePlayer;
    }

    public synchronized PlayerSource getLocalPlayer() {
        if (localPlayer == null) {
            localPlayer = new LocalPlayer();
        }
        return localPlayer;
    }

    public synchronized PlaylistStore getPlaylistStore() {
        if (playlistStore == null) {
            playlistStore = new PlaylistStore();
        }
        return playlistStore;
    }

    public synchronized VideoPlayer getPlayer() {
        if (player == null) {
            player = new VideoPlayer();
        }
        return player;
    }

    public synchronized VideoSessions getVideoSessions() {
        if (videoSessions == null) {
            videoSessions = new VideoSessions();
        }
        return videoSessions;
    }

    public synchronized AudioSessions getAudioSessions() {
        if (audioSessions == null) {
            audioSessions = new AudioSessions();
        }
        return audioSessions;
    }
}
