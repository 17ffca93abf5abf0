/*
 * Two-step socket factory for HttpClient. connectSocket opens a plain TCP connection, then
 * createLayeredSocket wraps it in TLS and completes the handshake before returning it.
 */
package com.ralvovo.net;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpHost;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.protocol.HttpContext;

/**
 * HTTPS sockets from the platform's default TLS factory, with host name checking; HttpClient's own
 * SSLConnectionSocketFactory fails to load beside Android's org.apache.http classes.
 */
class TlsSocketFactory implements LayeredConnectionSocketFactory {

    @Override
    public Socket createSocket(HttpContext context) {
        return new Socket();
    }

    @Override
    public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
            InetSocketAddress localAddress, HttpContext context) throws IOException {
        // Uses the socket that HttpClient passed in, or a fresh unconnected one if it passed none.
        Socket sock = socket != null ? socket : createSocket(context);
        if (localAddress != null) {
            sock.bind(localAddress);
        }
        sock.connect(remoteAddress, connectTimeout);
        // The host name, not the resolved address, is passed on, so the certificate is checked
        // against that name.
        return createLayeredSocket(sock, host.getHostName(), remoteAddress.getPort(), context);
    }

    @Override
    public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
        // autoClose is true, so closing the TLS socket also closes the wrapped plain socket.
        SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, target, port, true);
        SSLParameters params = ssl.getSSLParameters();
        // HTTPS endpoint identification makes the handshake fail when the certificate does not
        // match the target host.
        params.setEndpointIdentificationAlgorithm("HTTPS");
        ssl.setSSLParameters(params);
        // Handshaking here reports certificate and host mismatches as an IOException during
        // connect rather than on the first read.
        ssl.startHandshake();
        return ssl;
    }
}
