package com.brinobex.android.prep.provider.school;

import android.net.Uri;

import com.brinobex.android.adapter.ItemColumns;

public class PrepSchoolFeed extends ItemColumns {

    private static ItemColumns instance = null;

    protected PrepSchoolFeed() {

    }

    /**
     * Returns the ItemColumns supertype, so callers who need PrepSchoolFeed members must cast.
     */
    public static synchronized ItemColumns getInstance() {

        if (instance == null) {
            instance = new PrepSchoolFeed();
        }
        return instance;
    }

    @Override
    public String getContentType() {
        return "vnd.android.cursor.dir/vnd.com.omaha.android.prep.feed.prepschool";
    }

    @Override
    public String getContentItemType() {
        return "vnd.android.cursor.item/vnd.com.omaha.android.prep.feed.prepschool";
    }

    @Override
    public Uri getContentUri() {
        // Built from getAuthority, so the URI follows any change to the authority.
        return Uri.parse("content://" + getAuthority() + "/school");
    }

    @Override
    public String getAuthority() {
        return "com.brinobex.android.prep.PrepSchool";
    }
}
