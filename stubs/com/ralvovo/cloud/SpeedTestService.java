// Stand-in for the speed-test part of the cloud service (called by CloudService). START_TEST
// starts an HbrRelay on 127.0.0.1 and answers START_TEST_ACK naming it; the agent's upload leg
// runs once the app's connection has registered the test id with the relay: this stand-in uploads
// UPLOAD_TOTAL chunks to the relay for the agent, and each bandwidth the relay measures goes to the app as TEST_UPLOAD_REPORT. TEST_PING is echoed, and
// TEST_REPORT is kept on the agent (OPU or camera) in the state under SPEED_TEST.
package com.ralvovo.cloud;

import com.ralvovo.protocol.stack.service.command.data.message.MediaFrame;
import com.ralvovo.protocol.stack.service.command.data.message.RegisterAck;
import com.ralvovo.protocol.stack.service.command.data.message.ServiceMessage;

import org.jboss.netty.buffer.ChannelBuffer;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public final class SpeedTestService {

    static final int UPLOAD_TOTAL = 3;
    static final int UPLOAD_CHUNK = 256 * 1024;
    static final int RTP_FRAMES = 5;
    static final int RTP_BYTES = 8 * 1024;
    static final int RTP_INTERVAL_MS = 20;

    private static final AtomicInteger nextTestId = new AtomicInteger(7001);
    /** The relay of the last test. */
    private static HbrRelay relay;

    private SpeedTestService() {
    }

    /** Answers a speed-test request; false for any other command. */
    public static boolean handle(CloudService cloud, ServiceMessage msg) throws IOException, JSONException {
        switch (msg.getCommand()) {
            case "START_TEST":
                startTest(cloud, msg.getValue("AGENT_UID"), msg.getValue("TYPE"));
                return true;
            case "TEST_PING":
                cloud.reply(CloudService.copy(CloudService.msg("TEST_PING"), fields(msg), "AGENT_UID", "TYPE",
                        "TEST_ID", "TIMESTAMP", "SEQ"));
                return true;
            case "TEST_REPORT":
                JSONObject agent = CloudService.state().opu(msg.getValue("AGENT_UID"));
                if (agent == null) {
                    agent = CloudService.state().ipcam(msg.getValue("AGENT_UID"));
                }
                agent.put("SPEED_TEST", fields(msg));
                return true;
            default:
                return false;
        }
    }

    private static JSONObject fields(ServiceMessage msg) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < msg.getBody().getPairs().size(); i++) {
            o.put(msg.getBody().getPairs().get(i).getKey(), msg.getBody().getPairs().get(i).getValue());
        }
        return o;
    }

    private static synchronized void startTest(final CloudService cloud, final String agentUid, final String type)
            throws IOException {
        final String testId = String.valueOf(nextTestId.getAndIncrement());
        List<MediaFrame> frames = new ArrayList<MediaFrame>();
        Random random = new Random();
        for (int seq = 0; seq < RTP_FRAMES; seq++) {
            byte[] payload = new byte[RTP_BYTES];
            random.nextBytes(payload);
            frames.add(new MediaFrame(seq, seq * RTP_INTERVAL_MS, Long.parseLong(testId), 0, payload));
        }
        if (relay != null) {
            relay.close();
        }
        final HbrRelay testRelay = new HbrRelay(frames, RTP_INTERVAL_MS, UPLOAD_CHUNK);
        relay = testRelay;
        final String hbrAddr = testRelay.getHost() + ":" + testRelay.getPort();
        cloud.reply(CloudService.msg("START_TEST_ACK", "AGENT_UID", agentUid, "TYPE", type, "TEST_ID", testId,
                "HBR_IP", testRelay.getHost(), "HBR_PORT", String.valueOf(testRelay.getPort())));
        testRelay.setUploadListener(new HbrRelay.UploadListener() {
            public void onUpload(int clientUid, int bindId, int seq, long kbps) {
                if (bindId == Integer.parseInt(testId) && seq <= UPLOAD_TOTAL) {
                    cloud.reply(CloudService.msg("TEST_UPLOAD_REPORT", "AGENT_UID", agentUid, "TYPE", type,
                            "TEST_ID", testId, "HBR_ADDR", hbrAddr, "TOTAL", String.valueOf(UPLOAD_TOTAL),
                            "SEQ", String.valueOf(seq), "BANDWIDTH", String.valueOf(kbps)));
                }
            }
        });
        Thread agent = new Thread(new Runnable() {
            public void run() {
                upload(testRelay, Integer.parseInt(testId));
            }
        }, "speedtest-agent-" + testId);
        agent.setDaemon(true);
        agent.start();
    }

    /**
     * The agent's side: once the app has registered testId, registers with the relay, uploads its
     * chunks, reads the relay out.
     */
    private static void upload(HbrRelay relay, int testId) {
        try {
            if (!relay.awaitRegistered(testId)) {
                return;
            }
        } catch (InterruptedException e) {
            return;
        }
        try (Socket socket = new Socket(relay.getHost(), relay.getPort())) {
            OutputStream out = socket.getOutputStream();
            ChannelBuffer register = RegisterAck.buildRegisterCmd(0, testId);
            out.write(register.array(), register.readerIndex(), register.readableBytes());
            byte[] chunk = new byte[UPLOAD_CHUNK];
            new Random().nextBytes(chunk);
            for (int i = 0; i < UPLOAD_TOTAL; i++) {
                out.write(chunk);
            }
            out.flush();
            InputStream in = socket.getInputStream();
            byte[] buf = new byte[8192];
            while (in.read(buf) > 0) {
                // the relay's stream is not needed by the agent
            }
        } catch (IOException e) {
            // the relay was closed
        }
    }
}
