/*
 * A single-method contract that turns a loader's HTTP response and its originating request into a
 * ResponseData.
 */
package com.brinobex.android.prep.handler;

import com.brinobex.android.prep.loader.Request;
import com.brinobex.android.prep.loader.Response;
import com.brinobex.android.prep.loader.ResponseData;

public interface AdRequestHandler {
	public ResponseData handle(Response response, Request request);
}
