/*
 * Shows a list of slideshows held as a JSON array, and keeps that array across recreation by
 * saving it as a string. onCreate restores the array from saved state. onCreateView then builds
 * the list, the image loader and the click handler, and either shows the restored array or starts
 * a background feed task. showSlideshows wraps a given array in a list adapter, onDestroy clears
 * the image loader, and onSaveInstanceState writes the array under the same "_jsonarr" key that
 * onCreate reads.
 */
package com.brinobex.android.prep;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONException;

import com.brinobex.android.util.ImageLoader;
import com.brinobex.android.util.ImageLoaderFactory;
import com.brinobex.android.util.Logger;

public class RecentSlideshowsFragment extends Fragment {

    // ======================================================================
    // Data
    // ======================================================================

    public    static final String TAG = Logger.makeTag( "TopSlideshowsFragment" );

    /**
     * Set in onCreateView; showSlideshows uses it, so it can only run once the view exists.
     */
    private   ListView            slideshowList;

    /**
     * Package-private, so other classes in this package can reach it; created in onCreateView and
     * cleared in onDestroy.
     */
    ImageLoader                   imageLoader;
    Drawable                      launcherIcon;
    /**
     * Null until restored in onCreate; a non-null value makes onCreateView skip the network load.
     */
    JSONArray                     slideshows;

    private   SlideshowListAdapter slideshowAdapter;

    // ======================================================================
    // Overrides
    // ======================================================================

    @Override
    public void onCreate ( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        // Cleared first, so a fragment with no saved state or a bad saved string starts from null
        // and loads fresh.
        slideshows = null;

        // Restore the slideshows from their saved JSON string
        // ----------------------------------------------------------------
        if ( savedInstanceState != null ) {
            String jsonarr = savedInstanceState.getString( "_jsonarr" );
            if ( !TextUtils.isEmpty( jsonarr )) {
                // Unparsable JSON is ignored and slideshows stays null, which leads onCreateView
                // to load the list again.
                try { slideshows = new JSONArray( jsonarr ); } catch ( JSONException e ) {}
            }
        }
        // ----------------------------------------------------------------

        Logger.debug( TAG, "onCreate of TopSlideshowsFragment" );
    }

    @Override
    public View onCreateView ( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {

        // -------------------------------------------------------------
        // Our top level container view
        // -------------------------------------------------------------
        View view = inflater.inflate( R.layout.recentslideshows_fragment, container, false );

        // -------------------------------------------------------------
        // Find and update list control state
        // -------------------------------------------------------------
        slideshowList = ( ListView ) view.findViewById( R.id.slideshowslist );
        // The empty view shows while no adapter is set or the adapter has no rows.
        slideshowList.setEmptyView( view.findViewById( android.R.id.empty ));
        // A transparent selector removes the default highlight drawn behind pressed rows.
        slideshowList.setSelector( android.R.color.transparent );

        // -------------------------------------------------------------
        // Retrieve an async image loader to load up our images!
        // -------------------------------------------------------------
        FragmentActivity activity = getActivity( );
        imageLoader = ImageLoaderFactory.getImageLoader( activity );
        imageLoader.setListMode(true);

        // -------------------------------------------------------------
        // A single click handler for slideshow items
        // -------------------------------------------------------------
        slideshowList.setOnItemClickListener( new SlideshowClickListener( this, activity ));
        // -------------------------------------------------------------

        // fallback drawable
        launcherIcon = activity.getApplicationContext( ).getResources( ).getDrawable( R.drawable.ic_launcher );

        // Restored data is shown at once with no network request; otherwise a fetch starts each
        // time the view is created without data.
        if ( slideshows != null ) {
            showSlideshows( slideshows );
        } else {
            loadSlideshows( );
        }

        return view;
    }

    public void loadSlideshows ( ) {

        // -------------------------------------------------------------
        // Setup and execute background task
        // -------------------------------------------------------------
        new SlideshowListFeedTask( this ).execute( );
    }

    public void showSlideshows ( JSONArray result ) {

        // A task that finishes after the fragment has left its activity gets null here, and its
        // result is dropped instead of touching a detached list.
        if ( getActivity( ) != null ) {
            // -------------------------------------------------------------
            // set up the list adapter for the given slideshows
            // -------------------------------------------------------------
            slideshowAdapter = new SlideshowListAdapter( this, R.layout.photo_item, result );

            // Replaces any earlier adapter; the rows come from result, not from the slideshows
            // field.
            slideshowList.setAdapter( slideshowAdapter );
        }
    }

    @Override
    public void onDestroy ( ) {
        super.onDestroy( );

        // -------------------------------------------------------------
        // Release the image loader
        // -------------------------------------------------------------
        if (imageLoader != null) {
            imageLoader.clear( );
        }
    }

    @Override
    public void onSaveInstanceState ( Bundle outState ) {
        super.onSaveInstanceState( outState );

        // Save the slideshows as a JSON string.
        String jsonstr = slideshows != null ? slideshows.toString( ) : null;
        // A null string is stored when there is nothing to save; onCreate treats it as empty and
        // loads again.
        outState.putString( "_jsonarr", jsonstr );
    }
    // ----------------------------------------------------------------------
}
