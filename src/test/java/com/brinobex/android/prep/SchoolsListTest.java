/*
 * Covers the schools list: rows sorted by name with their place and favorite marker, the section
 * index, and the search view that filters rows and keeps its query when collapsed. setUp waits
 * until all four schools from FeedServer are listed, and row lays the list out tall enough for
 * every row to exist. The favorite test writes into the provider's favorites table directly and
 * then notifies the school feed URI by hand.
 */
package com.brinobex.android.prep;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.brinobex.android.prep.provider.school.PrepSchoolFeed;
import com.brinobex.android.prep.providers.PrepSportsProviderImpl;

import feedserver.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class SchoolsListTest {
    SchoolsListActivity activity;
    ListView list;

    @Before
    public void setUp() throws Exception {
        FeedServer.ensureStarted();
        Wait.forgetFetches();
        activity = Robolectric.buildActivity(SchoolsListActivity.class).setup().get();
        list = (ListView) activity.findViewById(R.id.list);
        Wait.until(() -> list.getAdapter().getCount() == 4);
    }

    View row(int position) {
        list.measure(0, 0);
        // A height of 2000 pixels keeps all four rows laid out at once.
        list.layout(0, 0, 480, 2000);
        return list.getChildAt(position);
    }

    @Test
    public void listShowsSchoolsByNameWithTheirPlaceAndFavourite() throws Exception {
        PrepSportsProviderImpl provider = (PrepSportsProviderImpl) activity.getContentResolver()
            .acquireContentProviderClient(PrepSchoolFeed.getInstance().getUri()).getLocalContentProvider();
        ContentValues favorite = new ContentValues();
        favorite.put("_id", "102");
        favorite.put("title", "Lincoln High");
        provider.getDatabase().insert("prepschoolfavorites", null, favorite);
        // A direct database insert notifies no content observer, so the change is announced here
        // before waiting for the marker.
        activity.getContentResolver().notifyChange(PrepSchoolFeed.getInstance().getUri(), null);
        Wait.until(() -> row(1).findViewById(R.id.fav).getVisibility() == View.VISIBLE);

        assertEquals("Bellevue East", ((TextView) row(0).findViewById(R.id.name)).getText().toString());
        assertEquals("Bellevue, NE", ((TextView) row(0).findViewById(R.id.location)).getText().toString());
        // A school with no favorite row hides its marker as GONE, taking no space.
        assertEquals(View.GONE, row(0).findViewById(R.id.fav).getVisibility());
        assertEquals("Lincoln High", ((TextView) row(1).findViewById(R.id.name)).getText().toString());
        // getPositionForSection gives the first row of a section: row 2 for section 12 and row 3
        // for section 14 in this list.
        assertEquals(2, ((SchoolsListAdapter) list.getAdapter()).getPositionForSection(12));
        assertEquals(3, ((SchoolsListAdapter) list.getAdapter()).getPositionForSection(14));
    }

    @Test
    public void searchNarrowsTheListAndCollapsingKeepsTheQuery() throws Exception {
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.menu_search);
        SearchView searchView = (SearchView) item.getActionView();

        // The lowercase query matches Omaha Central, so the filter ignores case and also matches
        // words after the first.
        searchView.setQuery("central", false);
        Wait.until(() -> list.getAdapter().getCount() == 1);
        assertEquals("Omaha Central", ((TextView) row(0).findViewById(R.id.name)).getText().toString());
        searchView.setQuery("", false);
        Wait.until(() -> list.getAdapter().getCount() == 4);

        searchView.setQuery("lin", false);
        Wait.until(() -> list.getAdapter().getCount() == 1);
        // Expanding and then collapsing the item stores the current query in savedQuery.
        item.expandActionView();
        item.collapseActionView();
        assertEquals("lin", activity.savedQuery.toString());
        searchView.setQuery("", false);
        // After clearing and iconifying, pressing the search button puts the saved query back into
        // the field.
        searchView.setIconified(true);
        searchView.findViewById(com.actionbarsherlock.R.id.abs__search_button).performClick();
        assertEquals("lin", searchView.getQuery().toString());
    }
}
