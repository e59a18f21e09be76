package com.brinobex.android.prep.provider;

import android.net.Uri;

import com.brinobex.android.adapter.ListColumns;

public class PrepSchoolFavoriteFeed extends ListColumns {

    private static PrepSchoolFavoriteFeed instance = null;

    protected PrepSchoolFavoriteFeed() {

    }

    /**
     * Synchronized so that concurrent first callers get the same instance.
     */
    public static synchronized PrepSchoolFavoriteFeed getInstance() {
        if (instance == null) {
            instance = new PrepSchoolFavoriteFeed();
        }
        return instance;
    }

    @Override
    public String getAuthority() {
        return "com.brinobex.android.prep.PrepSchoolFavorite";
    }

    @Override
    public Uri getUri() {
        return Uri.parse("content://" + getAuthority() + "/favorites");
    }

    @Override
    public String getContentItemType() {
        // The item type names a single row and the dir type a collection, following the
        // vnd.android.cursor convention.
        return "vnd.android.cursor.item/vnd.com.omaha.android.prep.feed.prepschoolfavorite";
    }

    @Override
    public String getContentType() {
        return "vnd.android.cursor.dir/vnd.com.omaha.android.prep.feed.prepschoolfavorite";
    }
}
