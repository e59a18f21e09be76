/*
 * Creates the media screen's pages by position and, whenever the pager attaches one, records it on
 * the activity so the activity can reach the live fragment. Position 0 is videos, 1 is recent
 * slideshows, and any other position is top slideshows.
 */
package com.brinobex.android.prep;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

/**
 * The media screen's three pages, in tab order, each kept in its field on the activity.
 */
class MediaPagerAdapter extends FragmentPagerAdapter {

    private final MediaActivity activity;

    MediaPagerAdapter(MediaActivity activity, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
        case 0:
            return new VideoPageFragment();
        case 1:
            return new SlideshowPageFragment();
        default:
            // Since the count is 3, only position 2 reaches this branch.
            return new TopPageFragment();
        }
    }

    /** A page comes from getItem or, after recreation, from the fragment manager. */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Recording the page here rather than in getItem also covers fragments restored by the
        // manager, for which getItem is never called again.
        Object page = super.instantiateItem(container, position);
        switch (position) {
        case 0:
            activity.videoPageFragment = (VideoPageFragment) page;
            break;
        case 1:
            activity.slideshowPageFragment = (SlideshowPageFragment) page;
            break;
        default:
            activity.topPageFragment = (TopPageFragment) page;
            break;
        }
        return page;
    }
}
