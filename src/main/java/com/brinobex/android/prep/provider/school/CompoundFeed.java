package com.brinobex.android.prep.provider.school;

import android.net.Uri;

import com.brinobex.android.adapter.FeedColumns;

public class CompoundFeed extends FeedColumns {

    private static CompoundFeed instance = null;

    protected CompoundFeed() {

    }

    /**
     * Synchronized lazy creation, so only one instance exists even when the first calls race.
     */
    public static synchronized CompoundFeed getInstance() {
        if (instance == null) {
            instance = new CompoundFeed();
        }
        return instance;
    }

    @Override
    public String getAuthority() {
        return "com.brinobex.android.prep.CompoundFeed";
    }

    @Override
    public String getContentType() {
        return "vnd.android.cursor.dir/vnd.com.omaha.android.prep.feed.compoundfeed";
    }

    @Override
    public String getContentItemType() {
        return "vnd.android.cursor.item/vnd.com.omaha.android.prep.feed.compoundfeed";
    }

    @Override
    public Uri getContentUri() {
        // The URI is built from getAuthority, so overriding the authority also moves this URI.
        return Uri.parse("content://" + getAuthority() + "/feed");
    }
}
