/*
 * Wraps the HTTP entity of a response so a handler can read its body through getEntity.
 */
package com.brinobex.android.prep.loader;

import org.apache.http.HttpEntity;

/**
 * An HTTP response as ODCFeedLoader hands it to its handler; the handlers read its entity.
 */
public class Response {

    private final HttpEntity entity;

    public Response(HttpEntity entity, int code) {
        this.entity = entity;
    }

    public HttpEntity getEntity() {
        return entity;
    }
}
