/*
 * Abstract base whose subclasses supply the authority, the URI, and the MIME types of a list and
 * one row.
 */
package com.brinobex.android.adapter;

import android.net.Uri;
import android.provider.BaseColumns;

public abstract class ListColumns implements BaseColumns {
    
    protected ListColumns() {}

    public abstract String getAuthority();
    public abstract Uri getUri();
    public abstract String getContentType();
    public abstract String getContentItemType();
    
}
