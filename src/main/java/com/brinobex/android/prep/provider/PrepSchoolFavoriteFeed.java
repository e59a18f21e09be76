package com.brinobex.android.prep.provider;

import android.net.Uri;

import com.brinobex.android.adapter.ListColumns;

public class PrepSchoolFavoriteFeed extends ListColumns {

    private static PrepSchoolFavoriteFeed instance = null;

    protected PrepSchoolFavoriteFeed() {

    }

    public static synchronized PrepSchoolFavoriteFeed getInstance() {
        if (instance == null) {
            instance = new PrepSchoolFavoriteFeed();
        }
        return instance;
    }

    @Override
    public String getName() {
        return "com.brinobex.android.prep.PrepSchoolFavorite";
    }

    @Override
    public Uri getUri() {
        return Uri.parse("content://" + getName() + "/favorites");
    }

    @Override
    public String getFeedId() {
        return "vnd.android.cursor.item/vnd.com.omaha.android.prep.feed.prepschoolfavorite";
    }

    @Override
    public String getSize() {
        return "vnd.android.cursor.dir/vnd.com.omaha.android.prep.feed.prepschoolfavorite";
    }
}
