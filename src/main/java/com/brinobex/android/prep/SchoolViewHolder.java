/*
 * Holds one school row's child views, so SchoolsListAdapter looks them up once in newView and
 * reuses them in bindView.
 */
package com.brinobex.android.prep;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class SchoolViewHolder {

    public TextView  nameView;

    public ImageView thumbView;
    public TextView  locationView;
    public ImageView favView;

    public View      loadingView;
}
