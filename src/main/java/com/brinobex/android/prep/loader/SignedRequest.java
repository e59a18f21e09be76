/*
 * Builds a request URL by signing a query URI, URL-encoding it and appending it to a base URL, and
 * later checks a returned token against that same signing input.
 */
package com.brinobex.android.prep.loader;

import android.net.Uri;
import android.os.Bundle;

import com.brinobex.android.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SignedRequest extends Request {

    private HttpMethod method;
    private Uri baseUrl;
    private Uri queryUri;
    private String signatureParam = null;
    private String signature;
    private Bundle extras;
    private boolean signed;
    private RequestSigner signer;

    public SignedRequest(HttpMethod method, Uri baseUrl, Uri queryUri, Bundle extras, boolean signed,
            String signatureParam, RequestSigner signer) {

        super(method, baseUrl, extras);

        this.queryUri = queryUri;
        this.extras = extras;
        this.method = method;
        this.baseUrl = baseUrl;
        this.signed = signed;
        this.signatureParam = signatureParam;
        this.signer = signer;
    }

    @Override
    public Uri getUri() {

        Uri signedUri = queryUri;
        // Unsigned requests, or a signer that returns null, still append queryUri, only without a
        // signature parameter.
        if (signed && queryUri != null && signatureParam != null && signer != null) {
            // The signing input is queryUri with its query cleared; each call recomputes the
            // signature and stores it in the field.
            signature = signer.sign(queryUri.buildUpon().query("").build());
            if (signature != null) {
                signedUri = queryUri.buildUpon().appendQueryParameter(signatureParam, signature).build();
            }
        }

        Uri uri = null;
        if (queryUri == null) {
            // Without a queryUri nothing is signed and baseUrl is returned as is.
            uri = baseUrl;
        } else {
            try {
                uri = Uri.parse(baseUrl.toString() + URLEncoder.encode(signedUri.toString(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                uri = null;
            }

            Logger.debug(ODCFeedLoader.TAG, "Returning full URL: " + uri.toString());
        }

        return uri;
    }

    public boolean matchesSignature(String value) {

        // Returns false when queryUri or value is null; otherwise the signer verifies value
        // against the same query-cleared URI that getUri signs.
        return queryUri != null && value != null && signer.verify(queryUri.buildUpon().query("").build(), value);
    }
}
