/*
 * Holds one request's verb, URI and parameter bundle, all fixed at construction, plus a fall-back
 * value that can be set at any later time; the getters return the held objects themselves.
 */
package com.brinobex.android.prep.loader;

import android.net.Uri;
import android.os.Bundle;

/**
 * One request for ODCFeedLoader: the method, the URL, the parameters and the value to fall back on.
 */
public class Request {

    private final HttpMethod method;
    private final Uri uri;
    private final Bundle extras;
    /**
     * Not final and not set by the constructor, so it stays null until setDefaultValue is called.
     */
    private Object defaultValue;

    public Request(HttpMethod method, Uri uri, Bundle extras) {
        this.method = method;
        this.uri = uri;
        this.extras = extras;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public Uri getUri() {
        return uri;
    }

    public Bundle getExtras() {
        return extras;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * A request is sent on its own, never queued behind others.
     */
    public int getPendingCount() {
        return 0;
    }
}
