package com.brinobex.android.prep.provider.school;

import android.net.Uri;

import com.brinobex.android.adapter.ArticleColumns;

public class CompoundNuggetFeed extends ArticleColumns {

    private static CompoundNuggetFeed instance = null;

    protected CompoundNuggetFeed() {

    }

    /**
     * Synchronized so that concurrent first calls still produce a single instance.
     */
    public static synchronized CompoundNuggetFeed getInstance() {
        if (instance == null) {
            instance = new CompoundNuggetFeed();
        }
        return instance;
    }

    @Override
    public String getAuthority() {
        return "com.brinobex.android.prep.CompoundNugget";
    }

    @Override
    public String getContentType() {
        return "vnd.android.cursor.dir/vnd.com.omaha.android.prep.feed.compoundnugget";
    }

    @Override
    public String getContentItemType() {
        return "vnd.android.cursor.item/vnd.com.omaha.android.prep.feed.compoundnugget";
    }

    @Override
    public Uri getContentUri() {
        // The path segment nugget is the only part of this URI that is not derived from the
        // authority.
        return Uri.parse("content://" + getAuthority() + "/nugget");
    }

}
