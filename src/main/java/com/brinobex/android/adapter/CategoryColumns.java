package com.brinobex.android.adapter;

import android.provider.BaseColumns;

/**
 * Subclasses supply the value and name keys; _ID comes from BaseColumns.
 */
public abstract class CategoryColumns implements BaseColumns {
    public abstract String getValue();
    public abstract String getName();
}
