/*
 * Exercises the content providers against the in-process FeedServer. Queries with s=true start a
 * fetch on another thread, and Wait.until idles the main looper until the rows land. The checks
 * then read through the ContentResolver or straight from a provider's SQLite database. Projections
 * name their table because nugget queries join compoundnuggets, compoundnuggetimages and
 * compoundfeeds.
 */
package com.brinobex.android.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.brinobex.android.prep.Wait;
import com.brinobex.android.prep.providers.PZCompoundContentProvider;
import com.brinobex.android.prep.providers.PrepSportsProviderImpl;

import feedserver.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {
    /**
     * Feed 1's nuggets under the CompoundFeed authority. BULK reaches the same feed through the
     * CompoundNugget authority.
     */
    static final Uri NUGGETS = Uri.parse("content://com.brinobex.android.prep.CompoundFeed/feed/id/1/nugget");
    static final Uri SCHOOLS = Uri.parse("content://com.brinobex.android.prep.PrepSchool/school");
    static final Uri BULK = Uri.parse("content://com.brinobex.android.prep.CompoundNugget/feed/id/1/bulk");

    ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        FeedServer.ensureStarted();
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Counts rows by querying with a one-column projection, then closes the cursor. It is used
     * both to trigger fetches and, inside Wait.until, to poll for their results.
     */
    int count(Uri uri, String table) {
        Cursor c = resolver.query(uri, new String[] { table + "._id" }, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    /**
     * Reads compoundnuggetimages straight from the provider's database, so the count does not
     * depend on any provider query.
     */
    int imageCount() {
        Cursor c = nuggetProvider().getDatabase().rawQuery("SELECT * FROM compoundnuggetimages", null);
        int n = c.getCount();
        c.close();
        return n;
    }

    /**
     * The provider object behind the CompoundFeed authority in this Robolectric process, cast so
     * that tests can reach its database and bulkInsert.
     */
    PZCompoundContentProvider nuggetProvider() {
        return (PZCompoundContentProvider) resolver.acquireContentProviderClient(NUGGETS).getLocalContentProvider();
    }

    void fetchNews() throws Exception {
        // The first query only starts the fetch on another thread, so its count is ignored. The
        // wait then holds until the two nuggets that feed 1 is expected to give are stored.
        count(NUGGETS.buildUpon().appendQueryParameter("s", "true").appendQueryParameter("l", "stale").build(), "compoundnuggets");
        Wait.until(() -> count(NUGGETS, "compoundnuggets") == 2);
    }

    @Test
    public void newsQueryFetchesAndStoresFeedNuggetsAndImages() throws Exception {
        fetchNews();
        Cursor c = resolver.query(NUGGETS, new String[] { "compoundnuggets.title", "compoundnuggetimages.url", "compoundfeeds.last_hash" },
            null, null, "compoundnuggets.published");
        c.moveToFirst();
        assertEquals("Central edges Lincoln High 21-17", c.getString(0));
        assertEquals("http://photos.example/news/n1001.png?maxw=300&maxh=200", c.getString(1));
        // 32 characters, because FeedServer sends the body's 16-byte MD5 as upper-case hex, two
        // digits per byte.
        assertEquals(32, c.getString(2).length());
        c.close();
        assertEquals(1, imageCount());
    }

    @Test
    public void fetchIsThrottledPerFeedAndAokStoresNothing() throws Exception {
        fetchNews();
        // Deleting straight from the database leaves the recorded fetch time and the feed's stored
        // hash in place.
        nuggetProvider().getDatabase().delete("compoundnuggets", null, null);
        // A plain query without s, within five minutes of the last fetch, is expected to start
        // nothing, so the table stays empty.
        count(NUGGETS, "compoundnuggets");
        Wait.settle();
        assertEquals("a fetch within five minutes is skipped", 0, count(NUGGETS, "compoundnuggets"));
        // With s=true the fetch goes out, but FeedServer answers AOK alone when the last hash it
        // receives equals the body's MD5, and the test expects nothing to be stored.
        count(NUGGETS.buildUpon().appendQueryParameter("s", "true").build(), "compoundnuggets");
        Wait.settle();
        assertEquals("the stored hash is current, so AOK stores nothing", 0, count(NUGGETS, "compoundnuggets"));
        // Ends by showing that a fetch with l=stale still refills both nuggets; otherwise
        // Wait.until would time out.
        fetchNews();
    }

    @Test
    public void bulkInsertReplacesTheFeedsNuggetsAndImages() throws Exception {
        fetchNews();
        ContentValues nugget = new ContentValues();
        nugget.put("_id", "n9");
        nugget.put("feed_id", "1");
        nugget.put("title", "Only one");
        nugget.put("published", "2026-12-13T10:00:00-0600");
        nugget.put("content", "text");
        nugget.put("link", "http://news.example/n9");
        nugget.put("nfeed_id", "7");
        nugget.put("nfeed_title", "Prep");
        nugget.put("nfeed_link", "http://news.example");
        // One nugget carrying every key that validateValues asks for. bulkInsert returns 1 and is
        // expected to replace both fetched nuggets. Since the new nugget has no image, no image
        // rows should remain.
        assertEquals(1, nuggetProvider().bulkInsert(BULK, new ContentValues[] { nugget }));
        assertEquals(1, count(NUGGETS, "compoundnuggets"));
        assertEquals(0, imageCount());
    }

    @Test
    public void queriesUpdatesAndDeletesKeepToTheirSelection() throws Exception {
        fetchNews();
        Cursor c = resolver.query(NUGGETS, new String[] { "compoundnuggets._id" }, "compoundnuggets.title LIKE 'Central%'", null, null);
        assertEquals("a where clause with its value inline needs no argument array", 1, c.getCount());
        c.close();

        ContentValues title = new ContentValues();
        title.put("title", "Renamed");
        assertEquals("a partial update changes one nugget",
            1, resolver.update(Uri.parse("content://com.brinobex.android.prep.CompoundNugget/nugget/id/n1001"), title, null, null));

        Uri images = Uri.parse("content://com.brinobex.android.prep.CompoundNuggetImage/nuggetimage");
        ContentValues image = new ContentValues();
        image.put("nugget_id", "n1002");
        image.put("url", "http://photos.example/news/extra.png");
        // n1002 gets a second image, giving two rows alongside n1001's fetched one. Deleting by
        // url must then remove only the added row.
        resolver.insert(images, image);
        assertEquals(2, imageCount());
        assertEquals(1, resolver.delete(images, "url = ?", new String[] { "http://photos.example/news/extra.png" }));
        assertEquals("only the selected image is deleted", 1, imageCount());
    }

    @Test
    public void validateValuesFillsDefaultsAndRefusesMissingKeys() {
        CompoundContentProvider provider = nuggetProvider();
        ContentValues feed = new ContentValues();
        // An empty feed gets last_updated filled in, as a timestamp such as
        // 2026-12-13T10:00:00-0600 with a numeric offset.
        provider.validateValues(Uri.parse("content://com.brinobex.android.prep.CompoundFeed/feed/id/2"), feed);
        assertTrue(feed.getAsString("last_updated").matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d[+-]\\d{4}"));

        Uri nuggetUri = Uri.parse("content://com.brinobex.android.prep.CompoundNugget/nugget/id/n1");
        ContentValues nugget = new ContentValues();
        nugget.put("feed_id", "1");
        // 400 'x' characters: new char[400] holds only '\0', which replace turns into 'x'.
        nugget.put("content", new String(new char[400]).replace('\0', 'x'));
        try {
            provider.validateValues(nuggetUri, nugget);
            fail("a nugget without a title is refused");
        } catch (IllegalArgumentException expected) {
        }
        // validateValues edits the values in place and fills summary before it checks the title.
        // The 400-character content gives a 320-character summary even though the call then threw.
        assertEquals(320, nugget.getAsString("summary").length());
        ContentValues noContent = new ContentValues();
        noContent.put("feed_id", "1");
        noContent.put("title", "t");
        noContent.put("published", "p");
        noContent.put("link", "l");
        try {
            provider.validateValues(nuggetUri, noContent);
            fail("a nugget without content is refused");
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().startsWith("Nugget content not specified"));
        }
        // Completing the same values lets validation pass, and updated is then expected to copy
        // published.
        nugget.put("title", "t");
        nugget.put("published", "p");
        nugget.put("link", "l");
        nugget.put("nfeed_id", "7");
        nugget.put("nfeed_title", "Prep");
        nugget.put("nfeed_link", "http://news.example");
        provider.validateValues(nuggetUri, nugget);
        assertEquals("p", nugget.getAsString("updated"));
        try {
            provider.validateValues(Uri.parse("content://com.brinobex.android.prep.CompoundNuggetImage/nuggetimage"), new ContentValues());
            fail("an image without its nugget is refused");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void schoolsQueryFetchesOnlySchoolsNotYetStored() throws Exception {
        PrepSportsProviderImpl provider = (PrepSportsProviderImpl) resolver.acquireContentProviderClient(SCHOOLS).getLocalContentProvider();
        ContentValues known = new ContentValues();
        known.put("_id", 101);
        known.put("name", "Already Stored");
        // School 101 is stored before the fetch. The fetch is expected to add only schools not yet
        // present, for four rows in all, and row 101 keeps its own name rather than the feed's.
        resolver.insert(SCHOOLS, known);
        count(SCHOOLS.buildUpon().appendQueryParameter("s", "true").build(), "prepsportsschools");
        Wait.until(() -> count(SCHOOLS, "prepsportsschools") == 4);
        Cursor c = resolver.query(SCHOOLS, new String[] { "name", "city" }, "prepsportsschools._id = ?", new String[] { "101" }, null);
        c.moveToFirst();
        assertEquals("Already Stored", c.getString(0));
        c.close();
        assertTrue(provider.schoolExists(provider.getDatabase(), 104));
    }

    @Test
    public void mergedFavoritesHoldBothProvidersRows() {
        ContentValues article = new ContentValues();
        article.put("_id", "n1001");
        article.put("title", "An article");
        resolver.insert(Uri.parse("content://com.brinobex.android.prep.PZCompoundFavorite/favorites"), article);
        PrepSportsProviderImpl schools = (PrepSportsProviderImpl) resolver.acquireContentProviderClient(SCHOOLS).getLocalContentProvider();
        ContentValues school = new ContentValues();
        school.put("_id", "101");
        school.put("title", "Bellevue East");
        schools.getDatabase().insert("prepschoolfavorites", null, school);

        Cursor c = resolver.query(Uri.parse("content://com.brinobex.android.prep.Favorite/favorites"),
            new String[] { "_id", "title", "type" }, null, null, null);
        // The Favorite authority is expected to merge both tables, with the sports row first and
        // each row's type naming its provider class.
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals("PrepSportsProvider", c.getString(2));
        c.moveToNext();
        assertEquals("CompoundContentProvider", c.getString(2));
        c.close();
        assertEquals("vnd.android.cursor.dir/vnd.com.omaha.android.prep.feed.favorite",
            resolver.getType(Uri.parse("content://com.brinobex.android.prep.Favorite/favorites")));
    }
}
