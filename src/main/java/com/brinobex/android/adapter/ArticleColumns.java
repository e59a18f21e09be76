package com.brinobex.android.adapter;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Subclasses supply the content URI and article keys; getUri only delegates to getContentUri.
 */
public abstract class ArticleColumns implements BaseColumns {
    
    protected ArticleColumns() {}

    public abstract Uri getContentUri();
    public abstract String getTitle();
    public abstract String getLink();
    public abstract String getPubDate();

    public Uri getUri() {
        return this.getContentUri();
    }
    
}
