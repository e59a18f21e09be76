/*
 * Downloads a slideshow's JSON feed off the main thread and hands its photo array to
 * SlideshowActivity. onPreExecute turns on the activity's progress spinner. doInBackground fetches
 * and parses the feed for the id passed to execute, and onPostExecute passes the result to
 * applyFeed on the main thread. applyFeed stores a non-null array in slideshowFeed and builds the
 * pager from it. It turns the spinner off whether or not a feed arrived.
 */
package com.brinobex.android.prep;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

import com.brinobex.android.util.Logger;

// ==========================================================================
// SlideshowFeedTask
// ==========================================================================
class SlideshowFeedTask extends AsyncTask<String, Void, JSONArray> {

    // ======================================================================
    // Data
    // ======================================================================

    final SlideshowActivity slideshowActivity;

    // ======================================================================
    // Constructor
    // ======================================================================

    SlideshowFeedTask ( SlideshowActivity slideshowActivity ) {
        super( );

        this.slideshowActivity = slideshowActivity;
    }

    // ======================================================================
    // Override
    // ======================================================================

    @Override
    protected void onPreExecute ( ) {

        // Runs on the main thread before doInBackground, so the spinner shows for the whole
        // download.
        slideshowActivity.setSupportProgressBarIndeterminateVisibility( true );
    }

    @Override
    protected JSONArray doInBackground ( String... params ) {

        JSONArray modifiedFeed = null;

        // -------------------------------------------------------------
        // get a JSON response for the given id.
        // -------------------------------------------------------------
        String slideshowId = params[0];
        // Stays empty when the request fails or returns a status other than 200, which makes the
        // parse below throw and the task return null.
        StringBuilder feed = new StringBuilder( );

        HttpClient client          = new DefaultHttpClient( );

        Logger.debug( SlideshowActivity.TAG, "Fetching slideshow feed." );
        // The id is the first argument given to execute; calling execute with no arguments fails
        // at params[0] before this request is built.
        HttpGet get = new HttpGet( SlideshowActivity.buildFeedUrl( slideshowId ));

        try {

            HttpResponse  response = client.execute( get );
            StatusLine status   = response.getStatusLine();
            int          statusCode = status.getStatusCode();
            if (statusCode == 200) {
                HttpEntity    entity = response.getEntity( );
                InputStream   content = entity.getContent( );
                BufferedReader reader = new BufferedReader( new InputStreamReader( content ));

                String line;
                // readLine drops line breaks; JSON allows no raw newline inside a string, so the
                // joined lines still parse.
                while ((line = reader.readLine( )) != null) {
                    feed.append( line );
                }

            } else {
                Logger.logError( SlideshowActivity.TAG, statusCode + ":: Failed to download file" );
            }

        } catch ( ClientProtocolException e ) {
            Logger.logError( SlideshowActivity.TAG, "ClientProtocolException", e );
        } catch ( IOException e ) {
            Logger.logError( SlideshowActivity.TAG, "IOException", e );
        } finally {
            // closes the connection and with it the response stream
            client.getConnectionManager( ).shutdown( );
        }

        try {
            Logger.debug( SlideshowActivity.TAG, "Found JSON feed: " + feed.toString( ));
            // The feed must have the shape {"photos":{"photo":[...]}}; any other shape, or an
            // empty body, throws and ends in null.
            JSONObject root = new JSONObject( feed.toString( ));
            modifiedFeed = root.getJSONObject( "photos" ).getJSONArray( "photo" );
            return modifiedFeed;
        } catch ( Exception e ) {
            // no usable feed
        }
        return null;
    }

    @Override
    protected void onPostExecute ( JSONArray result ) {

        applyFeed( result );
    }
    // ======================================================================

    // ======================================================================
    // Methods
    // ======================================================================

    protected void applyFeed ( JSONArray result ) {

        // -------------------------------------------------------------
        // if we have a valid result, set up the view pager to view it.
        // -------------------------------------------------------------
        if ( result != null ) {

            // Only a non-null array replaces slideshowFeed, so a failed fetch leaves the previous
            // value in place.
            slideshowActivity.slideshowFeed = result;
            Logger.debug( SlideshowActivity.TAG, "Found " + result.length( ) +" videos" );

            slideshowActivity.setupPager( result );
        }

        // Runs for null results too, so a failed fetch never leaves the spinner running.
        slideshowActivity.setSupportProgressBarIndeterminateVisibility( false );
    }
    // ----------------------------------------------------------------------
}
