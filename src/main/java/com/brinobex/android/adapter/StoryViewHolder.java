/*
 * Caches a story row's child views; StoryAdapter.getView stores it as the view tag.
 */
package com.brinobex.android.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class StoryViewHolder {
    TextView title;
    TextView subtitle;
    ImageView image;
    View progress;
}
