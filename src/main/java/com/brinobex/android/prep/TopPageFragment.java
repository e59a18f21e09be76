package com.brinobex.android.prep;

/**
 * The top slideshows page: SlideshowFeedTask2 fetches feed type 11 for it.
 */
public class TopPageFragment extends RecentSlideshowsFragment {
}
