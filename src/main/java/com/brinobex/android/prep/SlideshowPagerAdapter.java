/*
 * Feeds the slideshow's photo array to a ViewPager, with one SlideshowPhotoFragment per entry.
 * FragmentStatePagerAdapter calls getItem only when a page needs a new fragment. Each fragment
 * gets its photo data through arguments and the activity's image loader through a setter.
 */
package com.brinobex.android.prep;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;

import org.json.JSONArray;

import com.brinobex.android.util.Logger;

// ==========================================================================
// SlideshowPagerAdapter to support paging through the slideshow
// ==========================================================================
public class SlideshowPagerAdapter extends FragmentStatePagerAdapter {

    // ======================================================================
    // Data
    // ======================================================================

    private String      tag = Logger.makeTag( "SlideshowPagerAdapter" );

    /**
     * One JSON object per page; the array length is the page count.
     */
    private JSONArray   photos;

    final SlideshowActivity slideshowActivity;

    // ======================================================================
    // Constructor and overrides
    // ======================================================================

    public SlideshowPagerAdapter ( SlideshowActivity slideshowActivity, JSONArray photos ) {
        super( slideshowActivity.getSupportFragmentManager( ));

        this.slideshowActivity = slideshowActivity;
        this.photos            = photos;
    }

    @Override
    public int getCount ( ) {

        return photos.length( );
    }

    @Override
    public Fragment getItem ( int position ) {

        Logger.debug( tag, "called getItem" );
        // optJSONObject returns null for a missing or non-object entry, and newInstance then
        // builds a page with no photo and an empty caption.
        SlideshowPhotoFragment slideshowFragment = SlideshowPhotoFragment.newInstance( position,
                                                                                       photos.optJSONObject( position ),
                                                                                       R.layout.slideshow_item,
                                                                                       R.id.photo,
                                                                                       R.id.caption,
                                                                                       R.id.loading );
        // The loader is not part of the fragment arguments, so only fragments created here receive
        // it.
        slideshowFragment.setImageLoader( slideshowActivity.imageLoader );
        return slideshowFragment;
    }
}
