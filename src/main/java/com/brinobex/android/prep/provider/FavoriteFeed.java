package com.brinobex.android.prep.provider;

import android.net.Uri;

import com.brinobex.android.adapter.ListColumns;

public class FavoriteFeed extends ListColumns {

    private static FavoriteFeed instance = null;

    protected FavoriteFeed() {

    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized FavoriteFeed getInstance() {
        if (instance == null) {
            instance = new FavoriteFeed();
        }
        return instance;
    }

    @Override
    public String getAuthority() {
        return "com.brinobex.android.prep.Favorite";
    }

    @Override
    public Uri getUri() {
        // A new Uri is parsed on every call from the authority above.
        return Uri.parse("content://" + getAuthority() + "/favorites");
    }

    @Override
    public String getContentItemType() {
        return "vnd.android.cursor.item/vnd.com.omaha.android.prep.feed.favorite";
    }

    @Override
    public String getContentType() {
        return "vnd.android.cursor.dir/vnd.com.omaha.android.prep.feed.favorite";
    }
}
