package com.brinobex.android.prep;

/**
 * The top slideshows page: SlideshowListFeedTask fetches feed type 11 for it.
 */
public class TopPageFragment extends RecentSlideshowsFragment {
}
