/*
 * A lazily created singleton that supplies only the game-team provider's authority and list MIME
 * type; every other value is inherited from SettingsColumns.
 */
package com.brinobex.android.prep.provider.school;

import com.brinobex.android.adapter.SettingsColumns;

public class PrepSchoolGameTeamFeed extends SettingsColumns {

    private static SettingsColumns instance = null;

    protected PrepSchoolGameTeamFeed() {

    }

    /**
     * Synchronized lazy creation, typed as SettingsColumns.
     */
    public static synchronized SettingsColumns getInstance() {

        if (instance == null) {
            instance = new PrepSchoolGameTeamFeed();
        }
        return instance;
    }

    @Override
    public String getContentType() {
        return "vnd.android.cursor.dir/vnd.com.omaha.android.prep.feed.prepschoolgameteam";
    }

    @Override
    public String getAuthority() {
        return "com.brinobex.android.prep.PrepSchoolGameTeam";
    }

}
