/*
 * Caches a slideshow row's child views; SlideshowAdapter.getView stores it as the view tag.
 */
package com.brinobex.android.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class SlideshowViewHolder {
    TextView title;
    TextView subtitle;
    ImageView image;
    View progress;
}
