package com.brinobex.android.provider;

import android.content.UriMatcher;

import com.brinobex.android.adapter.CategoryColumns;
import com.brinobex.android.adapter.FavoriteColumns;
import com.brinobex.android.adapter.ItemColumns;
import com.brinobex.android.adapter.ListColumns;
import com.brinobex.android.adapter.ReadStateColumns;
import com.brinobex.android.adapter.SettingsColumns;

/**
 * '#' matches only a numeric segment and '*' matches any text. For example,
 * "school/12/sport/3/team/4/games" gives 5, while favorites ids may be any string.
 */
public class SportsUriMatcher extends UriMatcher {
    // tables
    private final ItemColumns schools;
    private final FavoriteColumns sports;
    private final ReadStateColumns teams;
    private final CategoryColumns games;
    private final SettingsColumns gameDetails;

    private final ListColumns favorites;



    /**
     * Unlike NuggetUriMatcher, favorites is required here because addUris uses it without a null
     * check.
     */
    public SportsUriMatcher(ItemColumns schools, FavoriteColumns sports, ReadStateColumns teams,
            CategoryColumns games, SettingsColumns gameDetails, ListColumns favorites) {
        super(UriMatcher.NO_MATCH);

        // Table Uris
        this.schools = schools;
        this.sports = sports;
        this.teams = teams;
        this.games = games;
        this.gameDetails = gameDetails;
        this.favorites = favorites;

        // add the URIs
        this.addUris();
    }



    /**
     * Favorites use codes 8 and 9 here but 10 and 11 in NuggetUriMatcher, so a code only has
     * meaning together with the matcher that produced it.
     */
    private void addUris() {
        // SCHOOL
        this.addURI(schools.getAuthority(), "school", 1);

        // SCHOOL BY ID
        this.addURI(schools.getAuthority(), "school/#", 2);

        // SPORTS BY SCHOOL ID
        this.addURI(sports.getAuthority(), "school/#/sport", 3);

        // TEAMS BY SCHOOL ID BY SPORT ID
        this.addURI(teams.getAuthority(), "school/#/sport/#/team", 4);

        // GAMES BY ID
        this.addURI(games.getAuthority(), "school/#/sport/#/team/#/games", 5);

        // GAMES SINGLE DAY
        this.addURI(games.getAuthority(), "school/#/sport/#/team/#/games/#/teams",
                6);

        // GAME DETAILS
        this.addURI(gameDetails.getAuthority(), "game/#", 7);

        // FAVORITES
        this.addURI(favorites.getAuthority(), "favorites", 8);

        // FAVORITES BY ID
        this.addURI(favorites.getAuthority(), "favorites/id/*", 9);

    }



    /**
     * @return the schools
     */
    public ItemColumns getSchools() {
        return schools;
    }

    /**
     * @return the sports
     */
    public FavoriteColumns getSports() {
        return sports;
    }

    /**
     * @return the teams
     */
    public ReadStateColumns getTeams() {
        return teams;
    }

    /**
     * @return the games
     */
    public CategoryColumns getGames() {
        return games;
    }

    /**
     * @return the gameDetails
     */
    public SettingsColumns getGameDetails() {
        return gameDetails;
    }

    /**
     * @return the favorites
     */
    public ListColumns getFavorites() {
        return favorites;
    }

}
