/*
 * Supplies SlideshowAdapter with the view ids of a row's title, subtitle, thumbnail and loading
 * views, and takes the image loader and placeholder from the owning fragment.
 */
package com.brinobex.android.prep;

import org.json.JSONArray;

import com.brinobex.android.adapter.SlideshowAdapter;

/**
 * A slideshows page's rows, with the page's image loader and the launcher icon as placeholder.
 */
class SlideshowListAdapter extends SlideshowAdapter {

    SlideshowListAdapter(RecentSlideshowsFragment fragment, int layout, JSONArray slideshows) {
        // The fragment must be attached, because its activity becomes the adapter's context.
        super(fragment.getActivity(), layout, slideshows, fragment.imageLoader, fragment.launcherIcon);
    }

    @Override
    public int getTitleViewId() {
        return R.id.title;
    }

    @Override
    public int getSubtitleViewId() {
        return R.id.subtitle;
    }

    @Override
    public int getImageViewId() {
        return R.id.thumb;
    }

    @Override
    public int getProgressViewId() {
        return R.id.loading;
    }
}
