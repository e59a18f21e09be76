package com.brinobex.android.adapter;

import android.provider.BaseColumns;

/**
 * Subclasses supply the authority and the MIME type of a list; _ID comes from BaseColumns.
 */
public abstract class CategoryColumns implements BaseColumns {
    public abstract String getContentType();
    public abstract String getAuthority();
}
