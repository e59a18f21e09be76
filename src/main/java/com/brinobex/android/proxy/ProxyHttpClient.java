/*
 * Builds a fixed HTTP/1.1 response with status 502 whose reason names the port, so port 8080 reads
 * "No proxy answered on port 8080".
 */
package com.brinobex.android.proxy;

import android.content.Context;

import org.apache.http.HttpVersion;
import org.apache.http.message.BasicHttpResponse;

/**
 * The response of a fetch sent through the local proxy port. No proxy runs with this app, so it
 * answers that none did.
 */
public class ProxyHttpClient extends BasicHttpResponse {

    public ProxyHttpClient(Context context, int proxyPort) {
        super(HttpVersion.HTTP_1_1, 502, "No proxy answered on port " + proxyPort);
    }
}
