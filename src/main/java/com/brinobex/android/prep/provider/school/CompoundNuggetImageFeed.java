package com.brinobex.android.prep.provider.school;

import android.net.Uri;

import com.brinobex.android.adapter.EnclosureColumns;

public class CompoundNuggetImageFeed extends EnclosureColumns {

    private static CompoundNuggetImageFeed instance = null;

    protected CompoundNuggetImageFeed() {

    }

    /**
     * Synchronized lazy creation, so concurrent first calls share one instance.
     */
    public static synchronized CompoundNuggetImageFeed getInstance() {
        if (instance == null) {
            instance = new CompoundNuggetImageFeed();
        }
        return instance;
    }

    @Override
    public String getAuthority() {
        return "com.brinobex.android.prep.CompoundNuggetImage";
    }

    @Override
    public String getContentType() {
        return "vnd.android.cursor.dir/vnd.com.omaha.android.prep.feed.compoundnuggetimage";
    }

    @Override
    public String getContentItemType() {
        return "vnd.android.cursor.item/vnd.com.omaha.android.prep.feed.compoundnuggetimage";
    }

    @Override
    public Uri getContentUri() {
        // The URI is built from getAuthority plus the nuggetimage path, so both parts must match
        // the provider's registration.
        return Uri.parse("content://" + getAuthority() + "/nuggetimage");
    }

}
