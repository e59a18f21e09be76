/*
 * Maps a tapped list position to the fragment's slideshows array and starts SlideshowActivity with
 * that slideshow's id and name.
 */
package com.brinobex.android.prep;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

/**
 * Opens the clicked slideshow in SlideshowActivity.
 */
class SlideshowClickListener implements AdapterView.OnItemClickListener {

    private final RecentSlideshowsFragment fragment;
    private final FragmentActivity activity;

    SlideshowClickListener(RecentSlideshowsFragment fragment, FragmentActivity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions line up with the array because SlideshowListFeedTask shows the same array it
        // stores in slideshows.
        JSONObject slideshow = fragment.slideshows.optJSONObject(position);
        Intent intent = new Intent(activity, SlideshowActivity.class);
        // optString yields an empty string for a missing key, so these extras are never null.
        intent.putExtra("_slideshow_id", slideshow.optString("id"));
        intent.putExtra("_slideshow_name", slideshow.optString("name"));
        // Any origin but an article's (7) makes the slideshow's Up return to the media screen.
        intent.putExtra("_intent_from", 5);
        activity.startActivity(intent);
    }
}
