/*
 * A CompoundProvider whose FavoritesUriMatcher combines the FavoriteFeed singleton with two source
 * feeds, school favorites and compound favorites; the constructor is its only member, and all
 * behaviour comes from the superclass.
 */
package com.brinobex.android.prep.providers;

import com.brinobex.android.adapter.ListColumns;
import com.brinobex.android.prep.provider.FavoriteFeed;
import com.brinobex.android.prep.provider.PZCompoundFavoriteFeed;
import com.brinobex.android.prep.provider.PrepSchoolFavoriteFeed;
import com.brinobex.android.provider.CompoundProvider;
import com.brinobex.android.provider.FavoritesUriMatcher;

public class FavoritesProviderImpl extends CompoundProvider {

  public FavoritesProviderImpl() {
    super(new FavoritesUriMatcher(
        FavoriteFeed.getInstance(),
        new ListColumns[] {
            PrepSchoolFavoriteFeed.getInstance(),
            PZCompoundFavoriteFeed.getInstance()
        }));
  }
}
