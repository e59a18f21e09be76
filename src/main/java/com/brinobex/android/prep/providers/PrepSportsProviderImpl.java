/*
 * A SchoolProvider set up for prep sports: the database file "prepsports.db", six table names and
 * a SportsUriMatcher built from the feed singletons; the constructor is its only member.
 */
package com.brinobex.android.prep.providers;

import com.brinobex.android.prep.provider.PrepSchoolFavoriteFeed;
import com.brinobex.android.prep.provider.school.PrepSchoolFeed;
import com.brinobex.android.prep.provider.school.PrepSchoolGameFeed;
import com.brinobex.android.prep.provider.school.PrepSchoolGameTeamFeed;
import com.brinobex.android.prep.provider.school.PrepSchoolSportFeed;
import com.brinobex.android.prep.provider.school.PrepSchoolTeamFeed;
import com.brinobex.android.provider.SchoolProvider;
import com.brinobex.android.provider.SportsUriMatcher;

public class PrepSportsProviderImpl extends SchoolProvider {

  public PrepSportsProviderImpl() {
    // Table names and matcher feeds are listed in the same order: schools, sports, teams, games,
    // game teams, favorites.
    super("prepsports.db",
        "prepsportsschools",
        "prepschoolsports",
        "prepschoolteams",
        "prepschoolgames",
        "prepschoolgameteams",
        "prepschoolfavorites",
        new SportsUriMatcher(PrepSchoolFeed.getInstance(),
                             PrepSchoolSportFeed.getInstance(),
                             PrepSchoolTeamFeed.getInstance(),
                             PrepSchoolGameFeed.getInstance(),
                             PrepSchoolGameTeamFeed.getInstance(),
                             PrepSchoolFavoriteFeed.getInstance()));
  }
}
