/*
 * Maps content URIs of the feed store to integer codes for feeds by id, nuggets, nugget images and
 * their data, nuggets of a feed, bulk reads and, when given, favorites. Any other URI gives
 * NO_MATCH. Each pattern is registered under the authority of the columns object for its table,
 * and the getters return those objects.
 */
package com.brinobex.android.provider;

import android.content.UriMatcher;

import com.brinobex.android.adapter.ArticleColumns;
import com.brinobex.android.adapter.EnclosureColumns;
import com.brinobex.android.adapter.FeedColumns;
import com.brinobex.android.adapter.ListColumns;

public class NuggetUriMatcher extends UriMatcher {
    // tables
    private final FeedColumns feeds;
    private final ArticleColumns nuggets;
    private final EnclosureColumns nuggetImages;
    private final ListColumns favorites;



    public NuggetUriMatcher(FeedColumns feeds, ArticleColumns nuggets, EnclosureColumns nuggetImages, ListColumns favorites) {
        super(UriMatcher.NO_MATCH);

        // Table Uris
        this.feeds = feeds;
        this.nuggets = nuggets;
        this.nuggetImages = nuggetImages;
        this.favorites = favorites;

        // add the URIs
        this.addUris();
    }



    /**
     * A '*' matches one segment of any text and a '#' matches digits only, so nugget/id/abc gives
     * 2, while nuggetimage/abc gives NO_MATCH.
     */
    private void addUris() {
        // FEED
        this.addURI(feeds.getAuthority(), "feed/id/*", 1);
        // NUGGET
        this.addURI(nuggets.getAuthority(), "nugget/id/*", 2);
        // NUGGET ALL
        this.addURI(nuggets.getAuthority(), "nugget", 3);
        // NUGGETIMAGE
        this.addURI(nuggetImages.getAuthority(), "nuggetimage/#", 4);
        // NUGGETIMAGE DATA
        this.addURI(nuggetImages.getAuthority(), "nuggetimage/#/data", 5);
        // NUGGETIMAGE ALL
        this.addURI(nuggetImages.getAuthority(), "nuggetimage", 6);
        // NUGGETS BY FEED ID
        this.addURI(feeds.getAuthority(), "feed/id/*/nugget", 7);

        // Favorites may be null; then codes 10 and 11 are never registered, and favorites URIs get
        // NO_MATCH.
        if (favorites != null) {
            // FAVORITES
            this.addURI(favorites.getAuthority(), "favorites", 10);
            // FAVORITES BY ID
            this.addURI(favorites.getAuthority(), "favorites/id/*", 11);
        }

        // Get Bulk
        this.addURI(nuggets.getAuthority(), "feed/id/*/bulk", 8);
        // Get Bulk
        this.addURI(nuggetImages.getAuthority(), "feed/id/*/bulk", 9);
    }





    public FeedColumns getFeeds()
    {
        return feeds;
    }

    public ArticleColumns getNuggets()
    {
        return nuggets;
    }

    public EnclosureColumns getNuggetImages()
    {
        return nuggetImages;
    }

    public ListColumns getFavorites()
    {
        return favorites;
    }

}
