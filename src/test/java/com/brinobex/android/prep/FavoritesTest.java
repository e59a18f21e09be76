/*
 * Checks that the favorites screen lists favorites from two stores and that tapping an article row
 * starts the article screen with that article's stored fields. Article favorites go in through the
 * compound favorite feed's content URI. School favorites are written straight into the school
 * provider's prepschoolfavorites table. Both rows exist before the activity is built, so the
 * screen's first load must find them.
 */
package com.brinobex.android.prep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.brinobex.android.prep.provider.PZCompoundFavoriteFeed;
import com.brinobex.android.prep.provider.school.PrepSchoolFeed;
import com.brinobex.android.prep.providers.PrepSportsProviderImpl;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    @Test
    public void favouritesOfBothProvidersAreListedAndARowOpensTheArticle() throws Exception {
        ContentValues article = new ContentValues();
        article.put("_id", "n1001");
        article.put("title", "Central edges Lincoln High");
        article.put("published", "2026-12-11");
        article.put("data", "<p>Central held on.</p>");
        article.put("link", "http://news.example/n1001");
        article.put("image", "http://photos.example/n1001.png");
        // Going through the content resolver lets the provider registered for this URI store the
        // row; its data and image columns come back later as the content and nuggetimage extras.
        RuntimeEnvironment.getApplication().getContentResolver().insert(PZCompoundFavoriteFeed.getInstance().getUri(), article);
        // Fetching the local provider instance gives direct database access, so the school row is
        // written without any insert handling on the school feed URI.
        PrepSportsProviderImpl schools = (PrepSportsProviderImpl) RuntimeEnvironment.getApplication().getContentResolver()
            .acquireContentProviderClient(PrepSchoolFeed.getInstance().getUri()).getLocalContentProvider();
        ContentValues school = new ContentValues();
        school.put("_id", "101");
        school.put("title", "Bellevue East");
        school.put("subtitle", "Bellevue, NE");
        schools.getDatabase().insert("prepschoolfavorites", null, school);

        FavoritesActivity activity = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.favoriteslist);
        // The list fills asynchronously, so the test polls until both favorites, one school and
        // one article, are in the adapter.
        Wait.until(() -> list.getAdapter().getCount() == 2);
        // Measuring and laying out the list in a fixed 480 by 800 box makes it create row views;
        // without this getChildAt returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // The school row comes first and shows its subtitle column, while the article row shows
        // its published value in the same subtitle view.
        assertEquals("Bellevue, NE", ((TextView) list.getChildAt(0).findViewById(R.id.subtitle)).getText().toString());
        assertEquals("2026-12-11", ((TextView) list.getChildAt(1).findViewById(R.id.subtitle)).getText().toString());

        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleViewActivity.class.getName(), opened.getComponent().getClassName());
        // The extras checked here are what the favorites screen sends with the article: an
        // _intent_from of 3, favorites set to true, and the stored columns under
        // ArticleViewActivity's extra names.
        assertEquals(3, opened.getIntExtra("_intent_from", 0));
        assertTrue(opened.getBooleanExtra("favorites", false));
        assertEquals("Central edges Lincoln High", opened.getStringExtra("title"));
        assertEquals("<p>Central held on.</p>", opened.getStringExtra("content"));
        assertEquals("http://photos.example/n1001.png", opened.getStringExtra("nuggetimage"));
    }
}
