/*
 * Creates an HttpClient that limits connecting, waiting for a pooled connection, and reading. Its
 * HTTPS sockets come from TlsSocketFactory.
 */
package com.ralvovo.net;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.HttpClientBuilder;

/**
 * Builds the HTTP client of the REST tasks, with connect and read timeouts.
 */
public class HttpClientFactory {

    /**
     * The same 15-second limit applies to all three timeouts.
     */
    static final int TIMEOUT_MS = 15000;

    /** The config argument is not used (every caller passes null). */
    public static HttpClient createClient(Object config) {
        // The connection request timeout limits how long a request waits for a pooled connection.
        RequestConfig requestConfig = RequestConfig.custom()
                .setConnectTimeout(TIMEOUT_MS)
                .setConnectionRequestTimeout(TIMEOUT_MS)
                .setSocketTimeout(TIMEOUT_MS)
                .build();
        return HttpClientBuilder.create().setDefaultRequestConfig(requestConfig)
                .setSSLSocketFactory(new TlsSocketFactory()).build();
    }
}
