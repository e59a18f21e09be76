/*
 * A lazily created singleton that supplies only the team provider's authority and list MIME type;
 * other values come from ReadStateColumns.
 */
package com.brinobex.android.prep.provider.school;

import com.brinobex.android.adapter.ReadStateColumns;

public class PrepSchoolTeamFeed extends ReadStateColumns {

    private static ReadStateColumns instance = null;

    protected PrepSchoolTeamFeed() {

    }

    /**
     * Synchronized lazy creation, typed as ReadStateColumns.
     */
    public static synchronized ReadStateColumns getInstance() {

        if (instance == null) {
            instance = new PrepSchoolTeamFeed();
        }
        return instance;
    }

    @Override
    public String getContentType() {
        return "vnd.android.cursor.dir/vnd.com.omaha.android.prep.feed.prepschoolteam";
    }

    @Override
    public String getAuthority() {
        return "com.brinobex.android.prep.PrepSchoolTeam";
    }

}
