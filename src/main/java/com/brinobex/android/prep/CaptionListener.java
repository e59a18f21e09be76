package com.brinobex.android.prep;

// ======================================================================
// Listener so that SlideshowPhotoFragment can keep in sync
// ======================================================================
public interface CaptionListener {

    /**
     * Implemented by the host activity. SlideshowPhotoFragment casts to it in onAttach.
     */
    public boolean isCaptionVisible ( );

    public Object getCaptionTag ( int position );
}
