package com.brinobex.android.atom;

import android.net.Uri;

import org.apache.http.HttpResponse;

/**
 * Receives a response for a request. The handlers route on original alone and never read uri.
 */
public interface ResponseHandler {

	void handle(HttpResponse resp, Uri uri, Uri original);
	
}
