package com.brinobex.android.prep;

/**
 * The recent slideshows page.
 */
public class SlideshowPageFragment extends RecentSlideshowsFragment {
}
