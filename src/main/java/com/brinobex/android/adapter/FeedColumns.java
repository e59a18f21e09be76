package com.brinobex.android.adapter;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Subclasses supply the content URI and feed keys; getUri only delegates to getContentUri.
 */
public abstract class FeedColumns implements BaseColumns {
    
    protected FeedColumns() {}

    public abstract Uri getContentUri();
    public abstract String getTitle();
    public abstract String getLink();
    public abstract String getName();

    public Uri getUri() {
        return this.getContentUri();
    }

}
