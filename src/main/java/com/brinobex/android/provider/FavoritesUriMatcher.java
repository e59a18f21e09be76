/*
 * Matches favorites URIs under the authority of one ListColumns: code 1 for the whole list and
 * code 2 for one item by id; any other URI gives NO_MATCH. It also holds the array of favorites
 * tables that a merging provider queries one by one.
 */
package com.brinobex.android.provider;

import android.content.UriMatcher;

import com.brinobex.android.adapter.ListColumns;

public class FavoritesUriMatcher extends UriMatcher {
    // tables
    private final ListColumns favorites;

    private final ListColumns[] favoritesArray;



    public FavoritesUriMatcher(ListColumns favorites, ListColumns[] array) {
        super(UriMatcher.NO_MATCH);

        // Table Uris
        this.favorites = favorites;

        this.favoritesArray = array;

        // add the URIs
        this.addUris();
    }



    private void addUris() {
        // FAVORITES
        this.addURI(favorites.getAuthority(), "favorites", 1);

        // FAVORITES BY ID
        this.addURI(favorites.getAuthority(), "favorites/id/*", 2);
    }



    public ListColumns[] getFavoritesArray() {
        return favoritesArray;
    }

    public ListColumns getFavorites() {
        return favorites;
    }

}
