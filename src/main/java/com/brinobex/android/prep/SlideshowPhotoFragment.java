/*
 * Shows one slideshow photo and its caption on a pager page. newInstance turns a photo JSON object
 * into arguments: URL, caption, and layout and view ids. onCreate reads those arguments back, or
 * saved state stored under the same keys. onCreateView inflates the given layout, matches caption
 * visibility and tags to the host through CaptionListener, and starts the image load. The host
 * must implement CaptionListener, which onAttach checks, and the photo loads only if
 * setImageLoader was called before the view is built. onDetach cancels the load and, when the
 * loader factory does not manage bitmaps, recycles the bitmaps the photo view holds.
 */
package com.brinobex.android.prep;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;

import com.brinobex.android.util.ImageLoader;
import com.brinobex.android.util.ImageLoaderFactory;
import com.brinobex.android.util.Logger;

// ==========================================================================
// Photo viewer component
// ==========================================================================
public class SlideshowPhotoFragment extends Fragment {

    // ======================================================================
    // Constants
    // ======================================================================

    public static final String TAG = Logger.makeTag( "SlideshowFragment" );

    // ======================================================================
    // Data
    // ======================================================================

    private int slideshowItemId;
    /**
     * Resource ids are passed in rather than fixed, so callers choose the layout and its child
     * views; each is -1 until onCreate reads it.
     */
    private int photoId;
    private int captionId;
    private int loadingId;
    /**
     * Null or empty means there is no photo to load, and onCreateView shows the placeholder.
     */
    private String photoUrl;
    private String captionText;

    /**
     * Page position, passed to getCaptionTag to fetch this page's caption tag.
     */
    private int         index;
    private ImageView   photoView;
    private View        loadingView;
    private TextView    captionView;
    /**
     * Set by the pager adapter and not restored from saved state; while it is null, loadPhoto does
     * nothing.
     */
    private ImageLoader imageLoader;

    /**
     * Set in onAttach, which runs before onCreateView, so view setup can ask the host for caption
     * state.
     */
    private CaptionListener captionListener;

    // ----------------------------------------------------------------------
    // Static factory to create a fragment with the given layout and view ids
    // ----------------------------------------------------------------------
    public static SlideshowPhotoFragment newInstance ( int index, JSONObject photo, int slideshowItemId, int photoId,
                                                       int captionId, int loadingId ) {

        // Without a photo object the page gets no URL and an empty caption.
        String photoUrl = null;
        String captionText = "";

        if ( photo != null ) {
            // optString gives "" for a missing key, so absent fields never yield null here.
            photoUrl = photo.optString( "photo" );
            captionText = photo.optString( "description" );
            // Description "Kickoff" with byline "Staff photo" gives "Kickoff\n\nStaff photo"; with
            // no description the byline stands alone, and with no byline the description does.
            if ( TextUtils.isEmpty( captionText )) {
                captionText = photo.optString( "byline" );
            } else {
                String byline = photo.optString( "byline" );
                if ( !TextUtils.isEmpty( byline )) {
                    captionText += "\n\n" + byline;
                }
            }
            JSONObject additionalPhoto = photo.optJSONObject( "additionalPhoto" );
            // When additionalPhoto is present, its "960x640" entry always replaces the main URL;
            // that entry is "" if the key is absent, and the page then shows the placeholder.
            if ( additionalPhoto != null ) {
                photoUrl = additionalPhoto.optString( "960x640" );
            }
        }
        // These keys match the ones in onSaveInstanceState, so onCreate reads either bundle the
        // same way.
        Bundle args = new Bundle( );
        args.putInt( "tindex", index );
        args.putString( "photo_url", photoUrl );
        args.putString( "caption_text", captionText );
        args.putInt( "slideshow_item_id", slideshowItemId );
        args.putInt( "photo_id", photoId );
        args.putInt( "caption_id", captionId );
        args.putInt( "loading_id", loadingId );

        SlideshowPhotoFragment fragment = new SlideshowPhotoFragment( );
        fragment.setArguments( args );

        return fragment;
    }

    // ----------------------------------------------------------------------
    // Empty constructor, required as per Fragment docs but we let
    // ours be handled by newInstance
    // ----------------------------------------------------------------------
    public SlideshowPhotoFragment( ) {

    }

    // ======================================================================
    // Overrides
    // ======================================================================

    @Override
    public void onCreate ( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        // use passed arguments. unless we have saved instance state.
        if ( savedInstanceState == null ) {
            if ( getArguments( ) != null ) {
                // Arguments are used only when there is no saved state; saved state holds the same
                // keys, so values survive recreation.
                savedInstanceState = getArguments( );
            }
        }
        // ------------------------------------------------------
        // initialize class level variables from saved state
        // ------------------------------------------------------
        index = 0;
        // Defaults for a fragment created with neither arguments nor saved state.
        slideshowItemId = -1;
        photoId = -1;
        captionId = -1;
        loadingId = -1;

        photoUrl = null;
        captionText = null;

        if ( savedInstanceState != null ) {
            // getInt returns 0 for a missing key, so a bundle without an id gives 0 here, not -1.
            index = savedInstanceState.getInt( "tindex" );
            slideshowItemId = savedInstanceState.getInt( "slideshow_item_id" );
            photoId = savedInstanceState.getInt( "photo_id" );
            captionId = savedInstanceState.getInt( "caption_id" );
            loadingId = savedInstanceState.getInt( "loading_id" );
            photoUrl = savedInstanceState.getString( "photo_url" );
            captionText = savedInstanceState.getString( "caption_text" );
        }
    }

    public void setImageLoader ( ImageLoader imageLoader ) {

        // Must be called before onCreateView for the photo to load; pages built by the pager get
        // it in SlideshowPagerAdapter.getItem.
        this.imageLoader = imageLoader;
    }


    @Override
    public View onCreateView ( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {

        // -------------------------------------------------------------
        // Inflate and set up the slideshow container view.
        // -------------------------------------------------------------
        View v = inflater.inflate( slideshowItemId, container, false );

        // The casts assume the photo id names an ImageView and the caption id a TextView; any
        // other view type throws ClassCastException.
        photoView   = ( ImageView ) v.findViewById( photoId );
        loadingView = v.findViewById( loadingId );
        captionView = ( TextView ) v.findViewById( captionId );

        // -------------------------------------------------------------
        // Toggle caption visibility to match controller
        // -------------------------------------------------------------
        if ( captionListener != null ) {
            // A new page opens with the caption shown or hidden to match the host's current state,
            // so swiping keeps the same caption state.
            captionView.setVisibility( captionListener.isCaptionVisible( ) ? View.VISIBLE : View.GONE );
        } else {
            captionView.setVisibility( View.GONE );
        }

        // -------------------------------------------------------------
        // Setup animation and tagging to support optimal hide/show
        // -------------------------------------------------------------
        Animation fadeIn  = AnimationUtils.loadAnimation( captionView.getContext( ), android.R.anim.fade_in );
        Animation fadeOut = AnimationUtils.loadAnimation( captionView.getContext( ), android.R.anim.fade_out );

        // Both fades last 150 ms instead of the system default.
        fadeIn.setDuration(  150 );
        fadeOut.setDuration( 150 );

        // Stored on the caption view under resource keys, so any code holding the view can fetch
        // these fades later.
        captionView.setTag( R.string.TAG_FADE_IN,  fadeIn );
        captionView.setTag( R.string.TAG_FADE_OUT, fadeOut );
        if ( captionListener != null ) {
            // The plain tag is whatever the host returns for this page's index; with no listener
            // it stays unset.
            captionView.setTag( captionListener.getCaptionTag( index ));
        }
        // ----------------------------------------------------------------------

        // -------------------------------------------------------------
        // Set the caption for this slideshow item.
        // -------------------------------------------------------------
        if ( !TextUtils.isEmpty( captionText )) {
            captionView.setText( captionText );
        } else {
            // An empty caption makes the view INVISIBLE, which overrides the visibility set above
            // while the view keeps its layout space.
            captionView.setVisibility( View.INVISIBLE );
        }

        // -------------------------------------------------------------
        // Load the photo, or show the fallback and hide loading view.
        // -------------------------------------------------------------
        if ( !TextUtils.isEmpty( photoUrl )) {

            // The photo stays hidden behind the loading view; loadPhoto passes both views to
            // displayImage.
            photoView.setVisibility( View.INVISIBLE );
            loadingView.setVisibility( View.VISIBLE );
            // loadPhoto does not use its width and height arguments, so the -1 values have no
            // effect.
            loadPhoto( photoView, loadingView, photoUrl, -1, -1 );

        } else {
            // getPlaceholderDrawable returns null here, so the photo view is cleared unless a
            // subclass overrides it.
            photoView.setImageDrawable( getPlaceholderDrawable( ) );
            loadingView.setVisibility( View.INVISIBLE );
            photoView.setVisibility( View.VISIBLE );
        }

        return v;
    }

    // ======================================================================
    // Activity callbacks to CaptionListener
    // ======================================================================
    @Override
    public void onAttach( Activity activity ) {
        super.onAttach( activity );

        try {
            // A host that does not implement CaptionListener fails here with a message naming the
            // activity, before any view is built.
            captionListener = ( CaptionListener ) activity;
        } catch ( ClassCastException e ) {
            throw new ClassCastException( activity.toString( ) + " must implement CaptionListener" );
        }
    }

    @Override
    public void onSaveInstanceState ( Bundle outState ) {
        super.onSaveInstanceState( outState );

        // Writes every field under the keys newInstance used, so onCreate rebuilds the same page
        // after recreation.
        outState.putInt( "tindex", index );
        outState.putString( "photo_url", photoUrl );
        outState.putString( "caption_text", captionText );

        outState.putInt( "slideshow_item_id", slideshowItemId );
        outState.putInt( "photo_id", photoId );
        outState.putInt( "caption_id", captionId );
        outState.putInt( "loading_id", loadingId );
    }

    // ======================================================================
    // Image Loading
    // ======================================================================

    public void loadPhoto ( ImageView photoView, View loadingView, String photoUrl, int reqWidth, int reqHeight ) {

        // With no loader set, the photo view stays INVISIBLE and the loading view stays visible.
        if ( imageLoader != null ) {
            imageLoader.displayImage( photoUrl, photoView, loadingView );
        }
    }

    // ======================================================================
    // Image placeholder access
    // ======================================================================

    public Drawable getPlaceholderDrawable ( ) {

        // Public and non-final, so a subclass can supply a placeholder; returning null leaves the
        // photo view empty.
        return null;
    }

    // ======================================================================
    // Upon detach, release data and resources from bitmap
    // ======================================================================
    @Override
    public void onDetach ( ) {

        Logger.debug( TAG, "hitOnDestroyView" );
        if ( imageLoader != null ) {
            // Cancels a load that is still pending for this photo view.
            ImageLoader.cancelDisplay( photoView );
        }

        // When the factory manages bitmaps, the fragment leaves them alone and keeps its photoView
        // reference.
        if ( !ImageLoaderFactory.managesBitmaps( )) {

            if ( photoView != null ) {
                Logger.debug( TAG, "hitOnDestroyView photo not null" );
                Drawable d = photoView.getDrawable( );
                // Only a BitmapDrawable, or a TransitionDrawable with bitmap layers, holds bitmaps
                // this code can recycle; any other drawable is only logged.
                if ( ( d != null ) && ( ( d instanceof BitmapDrawable ) || ( d instanceof TransitionDrawable ) )) {
                    Logger.debug( TAG, "hitOnDestroyView d != null && ( d instanceof BitmapDrawable || d instanceof TransitionDrawable )" );
                    Bitmap bitmap1 = null;
                    Bitmap bitmap2 = null;
                    if ( d instanceof BitmapDrawable ) {
                        BitmapDrawable bitmapDrawable = ( BitmapDrawable ) d;
                        bitmap1 = bitmapDrawable.getBitmap( );
                    } else if ( d instanceof TransitionDrawable ) {
                        TransitionDrawable trans = ( TransitionDrawable ) d;
                        // Both layers of the transition are checked, since either one may hold a
                        // bitmap.
                        Drawable d1 = trans.getDrawable( 0 );
                        if ( d1 instanceof BitmapDrawable ) {
                            bitmap1 = ( ( BitmapDrawable ) d1 ).getBitmap( );
                        }
                        Drawable d2 = trans.getDrawable( 1 );
                        if ( d2 instanceof BitmapDrawable ) {
                            bitmap2 = ( ( BitmapDrawable ) d2 ).getBitmap( );
                        }
                    }
                    // Now that we have the bitmaps, release their memory.
                    photoView.setImageDrawable( null );
                    photoView = null;

                    // Bitmaps are recycled only after the view has dropped its drawable, so the
                    // view never draws a recycled bitmap.
                    if ( bitmap1 != null ) {
                        Logger.debug( TAG, "hitOnDestroyView recycling bitmap1 !!!!" );
                        bitmap1.recycle( );
                    }
                    if ( bitmap2 != null ) {
                        Logger.debug( TAG, "hitOnDestroyView recycling bitmap2 !!!!" );
                        bitmap2.recycle( );
                    }
                } else if ( d != null ) {
                    Logger.debug( TAG, "hitOnDestroyView !!!! d != null && d instanceof == " + d.getClass( ).getSimpleName( ) );
                } else {
                    Logger.debug( TAG, "hitOnDestroyView d was null" );
                }
            }
            // Cleared even when nothing was recycled, so a detached fragment keeps no reference to
            // its old photo view.
            photoView = null;
            Logger.debug( TAG, "hitOnDestroyView super call" );
        }

        // super.onDetach runs last, after the cleanup above.
        super.onDetach( );
    }
    // ----------------------------------------------------------------------
}
