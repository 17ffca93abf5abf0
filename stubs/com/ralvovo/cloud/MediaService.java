// Stand-in for the media part of the cloud service and the cameras behind it (called by
// CloudService). START_FILE_MEDIA plays an event's recorded video: an HbrRelay on 127.0.0.1
// streams FILE_FRAMES RTP frames made from the event's snapshot picture (payload type 26, a
// picture the app decodes, SSRC = the camera uid), and START_FILE_MEDIA_ACK names the relay.
// The cameras record clips of 10 s (the length the app expects), two pictures a second, which the
// relay sends five times faster than they play.
// START_MEDIA (live view) is acknowledged for a camera of the account that is online.
// START_MEDIA_CONF shares a camera: the conference notice, the ack and MEDIA_CONF_INFO with the
// camera as host. STOP_FILE_MEDIA ends the relay; STOP_MEDIA needs no answer.
package com.ralvovo.cloud;

import com.ralvovo.protocol.stack.service.command.data.message.MediaFrame;
import com.ralvovo.protocol.stack.service.command.data.message.ServiceMessage;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class MediaService {

    static final int FILE_FRAMES = 21;
    static final int FRAME_INTERVAL_MS = 500;
    static final int SEND_INTERVAL_MS = 100;

    private static final AtomicInteger nextId = new AtomicInteger(8001);
    /** The relay of the event video being played. */
    private static HbrRelay fileRelay;

    private MediaService() {
    }

    /** Answers a media request; false for any other command. */
    public static boolean handle(CloudService cloud, ServiceMessage msg) throws IOException {
        String camUid = msg.getValue("AGENT_UID");
        switch (msg.getCommand()) {
            case "START_FILE_MEDIA":
                startFile(cloud, msg);
                return true;
            case "STOP_FILE_MEDIA":
                stopFile();
                return true;
            case "START_MEDIA": {
                JSONObject cam = CloudService.state().ipcam(camUid);
                boolean online = cam != null && "1".equals(cam.optString("LINESTATE"));
                cloud.reply(CloudService.msg("START_MEDIA_ACK", "AGENT_UID", camUid, "STATUS", online ? "200" : "308",
                        "CID", "0"));
                return true;
            }
            case "STOP_MEDIA":
                return true;
            case "START_MEDIA_CONF": {
                String uid = msg.getValue("UID");
                String confId = String.valueOf(nextId.getAndIncrement());
                boolean known = CloudService.state().ipcam(uid) != null;
                cloud.reply(CloudService.msg("CONF_NOTICE", "CONF_ID", confId, "SUBJECT", msg.getValue("SUBJECT"),
                        "HOST", uid));
                cloud.reply(CloudService.msg("START_MEDIA_CONF_ACK", "CONF_ID", confId, "STATUS", known ? "0" : "1"));
                if (known) {
                    cloud.reply(CloudService.msg("MEDIA_CONF_INFO", "CONF_ID", confId, "SUBJECT",
                            msg.getValue("SUBJECT"), "HOST", uid));
                }
                return true;
            }
            default:
                return false;
        }
    }

    private static synchronized void startFile(CloudService cloud, ServiceMessage msg) throws IOException {
        String eventId = msg.getValue("EVENT_ID");
        String camUid = msg.getValue("IPCAM_UID");
        JSONObject event = CloudService.state().event(eventId);
        byte[] picture = event != null && camUid != null && camUid.equals(event.optString("IPCAM_UID"))
                ? CloudService.state().snapshot(eventId) : null;
        ServiceMessage ack = CloudService.msg("START_FILE_MEDIA_ACK", "OPU_UID", msg.getValue("OPU_UID"),
                "EVENT_ID", eventId, "IPCAM_UID", camUid, "CID", "0");
        if (picture == null) {
            ack.putValue("STATUS", "301");
            cloud.reply(ack);
            return;
        }
        List<MediaFrame> frames = new ArrayList<MediaFrame>();
        for (int seq = 0; seq < FILE_FRAMES; seq++) {
            frames.add(new MediaFrame(seq, seq * FRAME_INTERVAL_MS, Long.parseLong(camUid), 26, picture));
        }
        stopFile();
        fileRelay = new HbrRelay(frames, SEND_INTERVAL_MS, Integer.MAX_VALUE);
        ack.putValue("STATUS", "200");
        ack.putValue("MEDIA_IP", fileRelay.getHost());
        ack.putValue("MEDIA_PORT", String.valueOf(fileRelay.getPort()));
        ack.putValue("SESSION_ID", String.valueOf(nextId.getAndIncrement()));
        cloud.reply(ack);
    }

    private static synchronized void stopFile() {
        if (fileRelay != null) {
            fileRelay.close();
            fileRelay = null;
        }
    }
}
