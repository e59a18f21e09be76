/*
 * Hides a view once an animation it listens to finishes, then unregisters itself from that
 * animation. Only the end callback does any work; start and repeat are ignored.
 */
package com.brinobex.android.prep;

import android.view.View;
import android.view.animation.Animation;

// ==========================================================================
// Hide view upon completion of animation.
// ==========================================================================
class HideOnAnimationEndListener implements Animation.AnimationListener {

    // ======================================================================
    // Data
    // ======================================================================

    final SlideshowActivity slideshowActivity;

    /**
     * May be null; the listener then hides nothing but still unregisters itself.
     */
    private final View hideView;

    // ======================================================================
    // Constructor
    // ======================================================================

    HideOnAnimationEndListener ( SlideshowActivity slideshowActivity, View hideView ) {

        this.slideshowActivity = slideshowActivity;
        this.hideView          = hideView;
    }

    // ======================================================================
    // Override
    // ======================================================================

    @Override
    public void onAnimationEnd ( Animation animation ) {

        if ( hideView != null ) {
            hideView.setVisibility( View.GONE );
        }
        // Removing itself means a later run of the same Animation object will not hide this view
        // again unless a new listener is set.
        animation.setAnimationListener( null );
    }

    @Override
    public void onAnimationRepeat ( Animation animation ) {

        // nothing
    }

    @Override
    public void onAnimationStart ( Animation animation ) {

        // nothing
    }
    // ----------------------------------------------------------------------
}
