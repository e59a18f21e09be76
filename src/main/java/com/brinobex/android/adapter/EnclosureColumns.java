package com.brinobex.android.adapter;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Subclasses supply the content URI and enclosure keys; getUri only delegates to getContentUri.
 */
public abstract class EnclosureColumns implements BaseColumns {

    protected EnclosureColumns() {}

    public abstract Uri getContentUri();
    public abstract String getArticleId();
    public abstract String getUrl();
    public abstract String getType();

    public Uri getUri() {
        return this.getContentUri();
    }

}
