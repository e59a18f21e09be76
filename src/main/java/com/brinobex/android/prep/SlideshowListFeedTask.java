/*
 * Runs one HTTP GET on a background thread and parses the body as a JSON array. Back on the UI
 * thread it stores the array on the fragment and shows it. Messages 1 and 6 bracket each fetch so
 * that the media screen's handler can count fetches in flight, and both are sent even when the
 * fetch fails.
 */
package com.brinobex.android.prep;

import android.os.AsyncTask;
import android.os.Handler;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;

import com.brinobex.android.adapter.SlideshowAdapter;
import com.brinobex.android.util.Logger;

/**
 * Fetches a slideshows page's feed off the UI thread and shows it; the media screen's handler is
 * told when the fetch starts and ends.
 */
class SlideshowListFeedTask extends AsyncTask<Void, Void, JSONArray> {

    final RecentSlideshowsFragment fragment;
    private final Handler handler;
    private final String url;

    SlideshowListFeedTask(RecentSlideshowsFragment fragment) {
        this.fragment = fragment;
        // The fragment must already be attached to a MediaActivity when the task is built, or this
        // cast fails.
        this.handler = ((MediaActivity) fragment.getActivity()).getHandler();
        // A top page asks for feed type 11 and any other page for type 0, at 25 items each.
        this.url = SlideshowAdapter.buildUrl("", "", fragment instanceof TopPageFragment ? 11 : 0, 25, null);
    }

    @Override
    protected void onPreExecute() {
        handler.obtainMessage(1).sendToTarget();
    }

    @Override
    protected JSONArray doInBackground(Void... params) {
        return fetchArray(url);
    }

    @Override
    protected void onPostExecute(JSONArray result) {
        // Sent before the null check so that the handler's count drops even on failure.
        handler.obtainMessage(6).sendToTarget();
        // A failed fetch sets no adapter, so the list's empty view stays.
        if (result != null) {
            fragment.slideshows = result;
            fragment.showSlideshows(result);
        }
    }

    /**
     * The JSON array at url, or null when the fetch or the parse fails.
     */
    static JSONArray fetchArray(String url) {
        try {
            HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
            if (response.getStatusLine().getStatusCode() != 200) {
                // Any status other than 200 yields null, the same as a failure.
                return null;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
            StringBuilder feed = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined without their breaks, which JSON does not need between tokens.
                feed.append(line);
            }
            return new JSONArray(feed.toString());
        } catch (Exception e) {
            Logger.logError(RecentSlideshowsFragment.TAG, "Could not fetch " + url, e);
            return null;
        }
    }
}
