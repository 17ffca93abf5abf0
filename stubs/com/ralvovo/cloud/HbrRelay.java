// Stand-in for an HBR media relay (the media server the cloud names to the app). A TCP server on
// 127.0.0.1 at a free port. Each client sends the register command (RegisterAck layout); the
// relay answers the register ack, then streams its frames as RTP (MediaFrame layout), one per
// interval, then ends its side of the stream. Bytes a client sends after the register are an
// upload: the relay times every chunk of uploadChunk bytes and tells the UploadListener the
// bandwidth it measured. awaitRegistered lets a caller wait until a client has registered a bind
// id.
package com.ralvovo.cloud;

import com.ralvovo.protocol.stack.service.command.data.message.MediaFrame;
import com.ralvovo.protocol.stack.service.command.data.message.RegisterAck;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HbrRelay {

    /** Hears the bandwidth of each uploaded chunk, seq counting from 1. */
    public interface UploadListener {
        void onUpload(int clientUid, int bindId, int seq, long kbps);
    }

    private final ServerSocket server;
    private final List<MediaFrame> frames;
    private final int intervalMs;
    private final int uploadChunk;
    private volatile UploadListener uploadListener;
    /** The bind ids that clients have registered. */
    private final Set<Integer> registered = new HashSet<Integer>();

    public HbrRelay(List<MediaFrame> frames, int intervalMs, int uploadChunk) throws IOException {
        this.server = new ServerSocket(0, 16, InetAddress.getLoopbackAddress());
        this.frames = frames;
        this.intervalMs = intervalMs;
        this.uploadChunk = uploadChunk;
        daemon(new Runnable() {
            public void run() {
                acceptLoop();
            }
        }, "hbr-relay-" + getPort());
    }

    public void setUploadListener(UploadListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    public String getHost() {
        return server.getInetAddress().getHostAddress();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void close() {
        try {
            server.close();
        } catch (IOException e) {
            // already closed
        }
        synchronized (registered) {
            registered.notifyAll();
        }
    }

    /** Waits until a client has registered bindId; false when the relay closed first. */
    public boolean awaitRegistered(int bindId) throws InterruptedException {
        synchronized (registered) {
            while (!registered.contains(bindId) && !server.isClosed()) {
                registered.wait();
            }
            return registered.contains(bindId);
        }
    }

    private static void daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                final Socket socket = server.accept();
                daemon(new Runnable() {
                    public void run() {
                        serve(socket);
                    }
                }, "hbr-relay-session");
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(final Socket socket) {
        try {
            socket.setTcpNoDelay(true);
            final DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            byte[] head = new byte[RegisterAck.HEADER_SIZE];
            in.readFully(head);
            int length = ChannelBuffers.wrappedBuffer(head).getInt(1);
            byte[] body = new byte[length];
            in.readFully(body);
            int[] reg = RegisterAck.parseRegisterCmd(ChannelBuffers.wrappedBuffer(head, body));
            final int clientUid = reg[0];
            final int bindId = reg[1];
            write(out, new RegisterAck(clientUid, bindId, 0).encode());
            synchronized (registered) {
                registered.add(bindId);
                registered.notifyAll();
            }
            daemon(new Runnable() {
                public void run() {
                    countUpload(socket, in, clientUid, bindId);
                }
            }, "hbr-relay-upload");
            for (MediaFrame frame : frames) {
                Thread.sleep(intervalMs);
                write(out, frame.encode());
            }
            socket.shutdownOutput();
        } catch (Exception e) {
            close(socket);
        }
    }

    private void countUpload(Socket socket, InputStream in, int clientUid, int bindId) {
        byte[] buf = new byte[8192];
        long mark = System.nanoTime();
        long chunkBytes = 0;
        int seq = 0;
        try {
            for (int n; (n = in.read(buf)) > 0;) {
                chunkBytes += n;
                UploadListener listener = uploadListener;
                if (listener != null && chunkBytes >= uploadChunk) {
                    long now = System.nanoTime();
                    long kbps = uploadChunk * 8L * 1000000L / Math.max(now - mark, 1);
                    listener.onUpload(clientUid, bindId, ++seq, kbps);
                    chunkBytes -= uploadChunk;
                    mark = now;
                }
            }
        } catch (IOException e) {
            // the client is gone
        }
        close(socket);
    }

    private static void write(OutputStream out, ChannelBuffer buf) throws IOException {
        byte[] bytes = new byte[buf.readableBytes()];
        buf.getBytes(buf.readerIndex(), bytes);
        out.write(bytes);
        out.flush();
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            // nothing to do
        }
    }
}
