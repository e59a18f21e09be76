package com.brinobex.android.adapter;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Subclasses supply the content URI, the authority, and the MIME types of a list and of one row;
 * getUri only delegates to getContentUri.
 */
public abstract class EnclosureColumns implements BaseColumns {

    protected EnclosureColumns() {}

    public abstract Uri getContentUri();
    public abstract String getContentItemType();
    public abstract String getAuthority();
    public abstract String getContentType();

    public Uri getUri() {
        return this.getContentUri();
    }

}
