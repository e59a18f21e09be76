package com.brinobex.android.prep.provider;

import android.net.Uri;

import com.brinobex.android.adapter.ListColumns;

public class PZCompoundFavoriteFeed extends ListColumns {

    private static PZCompoundFavoriteFeed instance = null;

    protected PZCompoundFavoriteFeed() {
    }

    /**
     * Synchronized so that concurrent first calls share one instance; the protected constructor
     * leaves room for subclasses.
     */
    public static synchronized PZCompoundFavoriteFeed getInstance() {
        if (instance == null) {
            instance = new PZCompoundFavoriteFeed();
        }
        return instance;
    }

    @Override
    public String getAuthority() {
        return "com.brinobex.android.prep.PZCompoundFavorite";
    }

    @Override
    public Uri getUri() {
        // Uses the same /favorites path as the other favorite feeds; only the authority differs.
        return Uri.parse("content://" + getAuthority() + "/favorites");
    }

    @Override
    public String getContentItemType() {
        return "vnd.android.cursor.item/vnd.com.omaha.android.prep.feed.pzcompoundfavorite";
    }

    @Override
    public String getContentType() {
        return "vnd.android.cursor.dir/vnd.com.omaha.android.prep.feed.pzcompoundfavorite";
    }
}
