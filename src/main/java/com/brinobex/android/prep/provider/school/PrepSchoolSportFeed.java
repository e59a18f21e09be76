/*
 * A lazily created singleton that supplies only the sport provider's authority and list MIME type;
 * everything else comes from FavoriteColumns.
 */
package com.brinobex.android.prep.provider.school;

import com.brinobex.android.adapter.FavoriteColumns;

public class PrepSchoolSportFeed extends FavoriteColumns {

    private static FavoriteColumns instance = null;

    protected PrepSchoolSportFeed() {

    }

    /**
     * Synchronized lazy creation, typed as FavoriteColumns.
     */
    public static synchronized FavoriteColumns getInstance() {

        if (instance == null) {
            instance = new PrepSchoolSportFeed();
        }
        return instance;
    }

    @Override
    public String getContentType() {
        return "vnd.android.cursor.dir/vnd.com.omaha.android.prep.feed.prepschoolsport";
    }

    @Override
    public String getAuthority() {
        return "com.brinobex.android.prep.PrepSchoolSport";
    }

}
