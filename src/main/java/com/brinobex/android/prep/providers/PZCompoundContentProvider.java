/*
 * Sets up CompoundContentProvider with the database file "prep.db", four table names for feeds,
 * nuggets, nugget images and favorites, and a NuggetUriMatcher built from the matching feed
 * singletons. It replaces database opening so that CompoundDatabaseHelper's migration runs.
 */
package com.brinobex.android.prep.providers;

import com.brinobex.android.prep.provider.PZCompoundFavoriteFeed;
import com.brinobex.android.prep.provider.school.CompoundFeed;
import com.brinobex.android.prep.provider.school.CompoundNuggetFeed;
import com.brinobex.android.prep.provider.school.CompoundNuggetImageFeed;
import com.brinobex.android.provider.CompoundContentProvider;
import com.brinobex.android.provider.NuggetUriMatcher;

public class PZCompoundContentProvider extends CompoundContentProvider {

  public PZCompoundContentProvider() {
    super("prep.db", "compoundfeeds", "compoundnuggets",
        "compoundnuggetimages", "compoundfavorites",
        new NuggetUriMatcher(CompoundFeed.getInstance(), CompoundNuggetFeed.getInstance(),
            CompoundNuggetImageFeed.getInstance(), PZCompoundFavoriteFeed.getInstance()));
  }

  /**
   * Overridden to use our own database helper, which migrates the old favorites table
   * on create and upgrade.
   */
  @Override
  protected void openDatabase() {
    // The provider goes in twice, once as the source of the favorites table name and once as the
    // superclass's provider argument; a null cursor factory gives default cursors.
    helper = new CompoundDatabaseHelper(this, getContext(), this, null);
    // getWritableDatabase runs onCreate or onUpgrade when the file is new or out of date, so the
    // migration happens on this first open.
    database = helper.getWritableDatabase();
  }
}
