/*
 * Updates the slideshow's page counter text each time the pager selects a new page; scroll
 * progress and scroll state changes are ignored.
 */
package com.brinobex.android.prep;

import android.support.v4.view.ViewPager;

// ==========================================================================
// Add control to update slideshow's pageCounter
// ==========================================================================
class SlideshowPageChangeListener implements ViewPager.OnPageChangeListener {

    // ======================================================================
    // Data
    // ======================================================================

    final SlideshowActivity slideshowActivity;

    // ======================================================================
    // Constructor
    // ======================================================================

    SlideshowPageChangeListener ( SlideshowActivity slideshowActivity ) {

        this.slideshowActivity = slideshowActivity;
    }

    // ======================================================================
    // Override
    // ======================================================================

    @Override
    public void onPageSelected ( int position ) {

        // Position is zero-based, so the first of 12 pages shows "1/12"; the total comes from the
        // pager's current adapter, which must therefore be set.
        String counter = ( position +1 ) +"/"+ slideshowActivity.viewPager.getAdapter( ).getCount( );
        slideshowActivity.pageCounter.setText( counter );
    }

    @Override
    public void onPageScrolled ( int position, float positionOffset, int positionOffsetPixels ) {

    }

    @Override
    public void onPageScrollStateChanged ( int state ) {

    }
    // ----------------------------------------------------------------------
}
