/*
 * Runs one Request over Apache HttpClient on a background thread, passes the raw Response to an
 * AdRequestHandler, and delivers the ResponseData that handler builds. A 30-second freshness
 * window, measured with SystemClock.elapsedRealtime from the last delivery, gates onStartLoading,
 * onContentChanged and the network call itself, so repeated starts inside it do not fetch again.
 * Lifecycle steps can post a Message to handler with arg1 set to the loader id, using codes 1
 * fetch, 2 stop, 3 cancel, 4 content changed, 5 reset and 6 deliver. Network and URI failures are
 * logged and produce a null result.
 */
package com.brinobex.android.prep.loader;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.content.AsyncTaskLoader;

import com.brinobex.android.prep.handler.AdRequestHandler;
import com.brinobex.android.util.Logger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class ODCFeedLoader extends AsyncTaskLoader {
    public static final String TAG = Logger.makeTag("ODCFeedLoader");

    /**
     * Set on every delivery and zeroed by onReset.
     */
    private long lastLoadTime = 0;
    /**
     * Freshness window in milliseconds.
     */
    private long cacheAgeMillis = 30000;
    private Request request;
    private Handler handler;
    private AdRequestHandler adHandler;

    public ODCFeedLoader(Context context, Request request, AdRequestHandler adHandler) {

        super(context);

        this.request = request;
        this.adHandler = adHandler;
        this.handler = null;
    }

    /**
     * Runs on the AsyncTaskLoader worker thread; the returned object reaches
     * deliverResult(Object).
     */
    @Override
    public Object loadInBackground() {

        return fetchResponse();
    }

    public ResponseData fetchResponse() {

        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(1, getId(), 0));
        }

        ResponseData responseData = new ResponseData();
        // The shortcut is taken only when the last delivery is under 30 s old and the request
        // still reports pending work or is null. For example, lastLoadTime 100000 and now 115000
        // give 15000 < 30000, so with a pending count of 2 the result is a bare AOK with no uri or
        // token.
        if (SystemClock.elapsedRealtime() - lastLoadTime < cacheAgeMillis && !this.hasNoPendingRequests(request)) {
            /*
             * The last result is still fresh, so skip the network call.
             */
            responseData.status = "AOK";
        } else {
            // Extras are placed by verb: GET and DELETE put them in the query string through
            // applyUri, while POST and PUT send them as a form-encoded body.
            HttpMethod verb = request.getMethod();
            Uri uri = request.getUri();
            Bundle extras = request.getExtras();
            try {
                if (verb != null) {
                    HttpRequestBase httpRequest = null;

                    switch (verb) {
                        case GET:
                            httpRequest = new HttpGet();
                            applyUri(httpRequest, request);
                            break;
                        case POST:
                            httpRequest = new HttpPost();
                            httpRequest.setURI(new URI(uri.toString()));

                            if (request.getExtras() != null) {
                                ((HttpPost) httpRequest).setEntity(new UrlEncodedFormEntity(bundleToParams(extras)));
                            }
                            break;
                        case PUT:
                            httpRequest = new HttpPut();
                            httpRequest.setURI(new URI(uri.toString()));

                            if (request.getExtras() != null) {
                                ((HttpPut) httpRequest).setEntity(new UrlEncodedFormEntity(bundleToParams(extras)));
                            }

                            break;
                        case DELETE:
                            httpRequest = new HttpDelete();
                            applyUri(httpRequest, request);
                            break;
                    }

                    if (httpRequest != null) {
                        HttpClient httpclient = new DefaultHttpClient();
                        Logger.debug(TAG, "Executing request: " + verb.name() + ": " + uri.toString());
                        HttpResponse httpResponse = httpclient.execute(httpRequest);

                        HttpEntity httpEntity = httpResponse.getEntity();
                        StatusLine statusLine = httpResponse.getStatusLine();
                        // A response without a status line is reported as code 0.
                        int rc = statusLine != null ? statusLine.getStatusCode() : 0;

                        Response response = new Response(httpEntity, rc);

                        // The handler reads the entity stream here, so it has to finish with it
                        // before the connection manager is shut down on the next line.
                        responseData = adHandler.handle(response, request);
                        httpclient.getConnectionManager().shutdown();

                        // A null handler result is replaced with ERR, so callers see null only
                        // from the exception paths below.
                        if (responseData != null) {
                            // For signed requests the status is logged and the handler's token is
                            // checked against the signature of the query.
                            if (request instanceof SignedRequest) {
                                Logger.debug(
                                        TAG,
                                        "Response code was: "
                                                + (responseData.status != null ? responseData.status : "NULL"));
                                ((SignedRequest) request).matchesSignature(responseData.token);
                            }
                        } else {
                            responseData = new ResponseData();
                            responseData.status = "ERR";
                        }
                    }
                } else {
                    // With no method set there is no network call, and the result is ERR.
                    Logger.warn(TAG, "You did not define an action. REST call canceled.");
                    responseData.status = "ERR";
                }
            } catch (URISyntaxException e) {
                // Each catch below returns null rather than an ERR ResponseData.
                Logger.logError(TAG, "URI syntax was incorrect. " + verb.name() + ": " + uri.toString(), e);
                responseData = null;
            } catch (UnsupportedEncodingException e) {
                Logger.logError(TAG, "A UrlEncodedFormEntity was created with an unsupported encoding.", e);
                responseData = null;
            } catch (ClientProtocolException e) {
                Logger.logError(TAG, "There was a problem when sending the request.", e);
                responseData = null;
            } catch (IOException e) {
                Logger.logError(TAG, "There was a problem when sending the request.", e);
                responseData = null;
            }
        }

        return responseData;
    }

    @Override
    public void onContentChanged() {

        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(4, getId(), 0));
        }

        // The change is passed on, and so triggers a reload, only when the last result is stale or
        // nothing is pending; otherwise it is dropped, not queued.
        if (SystemClock.elapsedRealtime() - lastLoadTime >= cacheAgeMillis || this.hasNoPendingRequests(request)) {
            super.onContentChanged();
        }
    }

    @Override
    public void deliverResult(Object data) {

        // Data that is not a ResponseData fails this cast; null passes through.
        deliverResult((ResponseData) data);
    }

    public void deliverResult(ResponseData data) {

        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(6, getId(), 0));
        }

        // Every delivery, a null result included, restarts the freshness window.
        lastLoadTime = SystemClock.elapsedRealtime();
        super.deliverResult(data);
    }

    @Override
    protected void onStartLoading() {

        // Inside the window, while requests are still pending, nothing is forced, so no new result
        // is delivered.
        if (SystemClock.elapsedRealtime() - lastLoadTime >= cacheAgeMillis || this.hasNoPendingRequests(request)) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {

        // cancelLoad posts code 3 before this method posts code 2.
        cancelLoad();

        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(2, getId(), 0));
        }
    }

    @Override
    public boolean cancelLoad() {

        boolean wasCanceled = super.cancelLoad();

        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(3, getId(), 0));
        }

        return wasCanceled;
    }

    @Override
    protected void onReset() {

        super.onReset();
        // Stops before zeroing lastLoadTime, so the next start is measured against a window that
        // begins at boot.
        onStopLoading();
        lastLoadTime = 0;

        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(5, getId(), 0));
        }
    }

    /**
     * Builds the final URI for GET and DELETE; a URISyntaxException is logged with the URI and
     * rethrown, and fetchResponse then returns null.
     */
    private static void applyUri(HttpRequestBase httpRequest, Request request) throws URISyntaxException {

        Uri uri = request.getUri();
        Bundle extras = request.getExtras();

        if (extras == null) {
            try {
                httpRequest.setURI(new URI(uri.toString()));
            } catch (URISyntaxException x) {
                Logger.warn(TAG, "URI syntax was incorrect: " + uri.toString());
                throw x;
            }
        } else {
            try {
                Uri.Builder builder = uri.buildUpon();
                for (BasicNameValuePair param : (List<BasicNameValuePair>) bundleToParams(extras)) {
                    builder.appendQueryParameter(param.getName(), param.getValue());
                }

                uri = builder.build();
                httpRequest.setURI(new URI(uri.toString()));
            } catch (URISyntaxException x) {
                Logger.warn(TAG, "URI syntax was incorrect: " + uri.toString());
                throw x;
            }
        }
    }

    /**
     * Turns each non-null Bundle value into its toString form in keySet order; null values are
     * dropped, so the list can be shorter than extras.size().
     */
    private static List bundleToParams(Bundle extras) {

        List params = new ArrayList(extras.size());
        Set<String> keys = extras.keySet();

        for (String key : keys) {
            Object value = extras.get(key);
            if (value != null) {
                BasicNameValuePair bn = new BasicNameValuePair(key, value.toString());
                params.add(bn);
            }
        }

        return params;
    }

    /**
     * Returns false for a null request, so both the freshness shortcut and the start test treat a
     * null request as still having pending work.
     */
    public static boolean hasNoPendingRequests(Request request) {

        return request != null && request.getPendingCount() == 0;
    }
}
