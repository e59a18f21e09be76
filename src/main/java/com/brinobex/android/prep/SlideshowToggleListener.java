/*
 * Each click flips the slideshow's controls between shown and hidden by negating the activity's
 * controlsVisible flag and then calling updateControls.
 */
package com.brinobex.android.prep;

import android.view.View;

// ==========================================================================
// SlideshowToggleListener to enable controller status toggling
// ==========================================================================
class SlideshowToggleListener implements View.OnClickListener {

    // ======================================================================
    // Data
    // ======================================================================

    final SlideshowActivity slideshowActivity;

    // ======================================================================
    // Constructor
    // ======================================================================

    SlideshowToggleListener ( SlideshowActivity slideshowActivity ) {

        this.slideshowActivity = slideshowActivity;
    }

    // ======================================================================
    // Override
    // ======================================================================

    @Override
    public void onClick ( View v ) {

        // The flag changes before updateControls is called, so that call sees the new state; two
        // clicks return the controls to where they started.
        slideshowActivity.controlsVisible = !slideshowActivity.controlsVisible;
        slideshowActivity.updateControls( );
    }
    // ----------------------------------------------------------------------
}
