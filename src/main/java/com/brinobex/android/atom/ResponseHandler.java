package com.brinobex.android.atom;

import android.net.Uri;

import org.apache.http.HttpResponse;

/**
 * Receives a response for a request. The shown handlers route on original alone and never read
 * uri.
 */
public abstract interface ResponseHandler {

	public abstract void handle(HttpResponse resp, final Uri uri,
			final Uri original);
	
}
