/*
 * A lazily created singleton that supplies only the game provider's authority and list MIME type;
 * any other URI or type comes from CategoryColumns.
 */
package com.brinobex.android.prep.provider.school;

import com.brinobex.android.adapter.CategoryColumns;

public class PrepSchoolGameFeed extends CategoryColumns {

    private static CategoryColumns instance = null;

    protected PrepSchoolGameFeed() {

    }

    /**
     * Synchronized lazy creation, typed as CategoryColumns.
     */
    public static synchronized CategoryColumns getInstance() {

        if (instance == null) {
            instance = new PrepSchoolGameFeed();
        }
        return instance;
    }

    @Override
    public String getContentType() {
        return "vnd.android.cursor.dir/vnd.com.omaha.android.prep.feed.prepschoolgame";
    }

    @Override
    public String getAuthority() {
        return "com.brinobex.android.prep.PrepSchoolGame";
    }

}
