/*
 * Caches an ad payload on disk and returns a file URI for it, fetching again only when the cached
 * file is missing or older than a per-request TTL. On a refresh the entity is read through
 * FeedStreamReader, whose format tag sets the status and decides whether the body is gunzipped
 * (ZDAT), copied as is (DAT), or not written at all (AOK, ERR, anything else). The cache path
 * comes from AdLoader for the context and cacheKey given at construction. Whatever happens, the
 * result's uri is the cache file when it exists and the request's default value otherwise.
 */
package com.brinobex.android.prep.handler;

import android.content.Context;
import android.net.Uri;

import com.brinobex.android.ad.AdLoader;
import com.brinobex.android.prep.loader.Request;
import com.brinobex.android.prep.loader.Response;
import com.brinobex.android.prep.loader.ResponseData;
import com.brinobex.android.proxy.FeedStreamReader;
import com.brinobex.android.util.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public class AdDataHandler implements AdRequestHandler {

    public static final String TAG = Logger.makeTag("AdDataHandler");

    private Context context;
    private String cacheKey;

    public AdDataHandler(Context context, String cacheKey) {

        this.context = context;
        this.cacheKey = cacheKey;
    }

    /**
     * When a fresh cached file is reused the response body is never read, so status and token stay
     * null.
     */
    @Override
    public ResponseData handle(Response response, Request request) {

        // The default value must be a String or null; it becomes uri only when no cache file
        // exists at the end.
        String defaultValue = (String) request.getDefaultValue();

        /*
         * Get the TTL for the ad. Default = 12 hours.
         */
        long cacheTtl = 12 * 3600 * 1000;
        try {
            // A missing or non-numeric millis parameter throws, and the throw is ignored, leaving
            // the 12-hour default of 43,200,000 ms; millis=600000 gives a ten-minute TTL.
            cacheTtl = Long.parseLong(request.getUri().getQueryParameter("millis"));
        } catch (Exception e) {

        }

        ResponseData responseData = new ResponseData();

        /*
         * Make sure the cache folder is created.
         */
        File file = AdLoader.getCacheFile(context, cacheKey);
        // getParentFile is null for a bare file name, and then no folder is created.
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        /*
         * If the file is too old, go get a new copy.
         */
        if (!file.exists() || Math.abs(System.currentTimeMillis() - file.lastModified()) > cacheTtl) {

            // Math.abs makes a timestamp in the future count as well: with the 12-hour TTL, a file
            // stamped 13 hours ahead is also refreshed.
            InputStream inputStream = null;
            try {

                FeedStreamReader feedStreamReader = new FeedStreamReader(response.getEntity().getContent());

                /*
                 * Set responseData status to {AOK, DAT, ERR, or ZDAT}.
                 */
                if ("AOK".equals(feedStreamReader.getFormat())) {
                    responseData.status = "AOK";
                } else if ("ZDAT".equals(feedStreamReader.getFormat())) {
                    responseData.status = "ZDAT";
                    // The GZIPInputStream constructor reads the gzip header at once, so a bad
                    // header lands in the catch below and sets ERR.
                    inputStream = new GZIPInputStream(feedStreamReader);
                    Logger.debug(TAG, "Using GZIPInputStream");
                } else if ("DAT".equals(feedStreamReader.getFormat())) {
                    responseData.status = "DAT";
                    /*
                     * If the format is DAT, use the stream untouched.
                     */
                    inputStream = feedStreamReader;
                    Logger.debug(TAG, "Using normal InputStream");
                } else {

                    // Formats other than these four leave status null and choose no stream.
                    if ("ERR".equals(feedStreamReader.getFormat())) {
                        responseData.status = "ERR";
                    }
                }

                // ODCFeedLoader passes this token to SignedRequest.matchesSignature for signed
                // requests.
                responseData.token = feedStreamReader.getHash();
            } catch (IOException e) {

                responseData.status = "ERR";
            }

            // When no stream was chosen, any older cache file is left in place and is still
            // returned as uri below.
            if (inputStream != null) {

                BufferedOutputStream bufferedOutputStream = null;
                try {

                    // Opening the FileOutputStream truncates the old cache file before new bytes
                    // arrive, which is why a failed copy must delete it.
                    bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));

                    // Copies in 1 KB chunks until read returns -1 at end of stream.
                    byte[] buffer = new byte[1024];
                    int numRead = 0;

                    while ((numRead = inputStream.read(buffer)) != -1) {
                        bufferedOutputStream.write(buffer, 0, numRead);
                    }

                    inputStream.close();
                    // Nulling the stream after a normal close tells the finally block there is
                    // nothing left to close.
                    inputStream = null;

                    bufferedOutputStream.flush();
                    bufferedOutputStream.close();
                } catch (IOException e) {

                    /*
                     * A copy cut short is no ad: drop it, so the default value stands in.
                     */
                    responseData.status = "ERR";
                    file.delete();
                } finally {

                    // Close errors are swallowed here so they cannot change the status already
                    // set.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Exception e) {

                        }
                    }

                    if (bufferedOutputStream != null) {
                        try {
                            bufferedOutputStream.close();
                        } catch (Exception e) {

                        }
                    }
                }
            }
        }

        // An existing file always wins, including an older copy kept when the refresh chose no
        // stream.
        responseData.uri = file.exists() ? Uri.fromFile(file).toString() : defaultValue;

        return responseData;
    }
}
