/*
 * Serves rows from a SQLite database through the content provider calls: the schools list, read
 * through a left join onto the favourites table, and the favourites list alone. Every read of the
 * schools list also starts a feed fetch through startFetch, at most once per expiry window, and
 * each fetched feed is parsed by a PrepSportsHandler bound to this provider. Inserts go to the
 * schools table only; update and delete are refused. onCreate must run first, since every other
 * call uses the database it opens.
 */
package com.brinobex.android.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;

import com.brinobex.android.adapter.ItemColumns;
import com.brinobex.android.adapter.ListColumns;
import com.brinobex.android.atom.PrepSportsHandler;
import com.brinobex.android.atom.ResponseHandler;
import com.brinobex.android.util.Logger;

/**
 * A content provider over the schools database. It serves the schools, each joined to its
 * favourites row, and the favourites table, and fetches the schools feed, throttled as
 * CompoundContentProvider throttles its feeds.
 */
public class SchoolProvider extends AbstractFetchProvider {

    /** Version 7 and 8 are the steps SportsDbHelper's upgrade knows. */
    public static final int DATABASE_VERSION = 8;

    /** Maps the schools URI to the System.nanoTime() of its last started fetch. */
    private static HashMap lastQueryTimes = new HashMap();

    /**
     * The one writable handle opened in onCreate; every query and insert uses it, so it is null
     * until then.
     */
    protected SQLiteDatabase database;
    protected SportsDbHelper helper;

    private final String databaseName;
    private final String schoolTable;
    private final String sportTable;
    private final String teamTable;
    private final String gameTable;
    private final String gameDetailTable;
    private final String favoritesTable;
    /**
     * Turns a URI into the codes the switches use: 1 and 2 get the schools' list and item types, 8
     * and 9 the favourites' list and item types.
     */
    private final SportsUriMatcher uriMatcher;

    protected SchoolProvider(String _databaseName, String _schoolTable, String _sportTable, String _teamTable,
        String _gameTable, String _gameDetailTable, String _favoritesTable, SportsUriMatcher _uriMatcher) {
        databaseName = _databaseName;
        schoolTable = _schoolTable;
        sportTable = _sportTable;
        teamTable = _teamTable;
        gameTable = _gameTable;
        gameDetailTable = _gameDetailTable;
        favoritesTable = _favoritesTable;
        uriMatcher = _uriMatcher;
    }

    @Override
    public boolean onCreate() {
        helper = new SportsDbHelper(getContext(), this, null);
        database = helper.getWritableDatabase();
        return true;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public String getSchoolTable() {
        return schoolTable;
    }

    public String getSportTable() {
        return sportTable;
    }

    public String getTeamTable() {
        return teamTable;
    }

    public String getGameTable() {
        return gameTable;
    }

    public String getGameDetailTable() {
        return gameDetailTable;
    }

    public String getFavoritesTable() {
        return favoritesTable;
    }

    public SportsUriMatcher getUriMatcher() {
        return uriMatcher;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * True when a school row has this _id.
     */
    public boolean schoolExists(SQLiteDatabase db, int schoolId) {
        // Works on whichever database it is handed, not the field, so it does not need onCreate to
        // have run. Only _id is fetched because only the row count matters, and the cursor is
        // closed even if getCount throws.
        Cursor c = db.query(schoolTable, new String[] { "_id" }, "_id = ?", new String[] { String.valueOf(schoolId) },
            null, null, null);
        try {
            return c.getCount() > 0;
        } finally {
            c.close();
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String where, String[] whereArgs, String sortOrder) {
        // Dropping the query string lets every form of a URI, such as one ending in ?s=true, share
        // one notification URI and one fetch key.
        final Uri uriNoQuery = uri.buildUpon().query("").build();
        Cursor cursor;

        switch (uriMatcher.match(uri)) {
            // Both tables hold _id, so a projection, where or sort naming _id must carry a table
            // prefix or SQLite rejects it as ambiguous; a school with no favourites row still
            // appears, with null favourites columns.
            case 1:
                // Each school is left outer joined to its favourites row, as nuggets are in
                // CompoundContentProvider.
                cursor = database.query(schoolTable + " LEFT OUTER JOIN " + favoritesTable + " ON " + favoritesTable
                    + "._id = " + schoolTable + "._id", projection, where, whereArgs, null, null, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(), uriNoQuery);
                // The fetch starts only after the cursor is built, so the returned cursor holds
                // just the rows already stored.
                fetchSchools(uri, uriNoQuery);
                return cursor;
            case 8:
                cursor = database.query(favoritesTable, projection, where, whereArgs, null, null, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(), uriNoQuery);
                return cursor;
            // Codes 2 and 9 are refused here like any unmatched URI, even though getType answers
            // for them.
            default:
                throw new IllegalArgumentException("Unsupported operation for URI: " + uri.toString());
        }
    }

    /**
     * Starts a fetch of the schools feed unless one started within CompoundContentProvider's
     * expiry; s=true forces it.
     */
    private void fetchSchools(Uri uri, Uri uriNoQuery) {
        // Keyed by the query-free URI, so a forced s=true query and a plain one share, and both
        // reset, the same timestamp.
        final String key = uriNoQuery.toString();
        final long currentCheck = System.nanoTime();
        // One lock holds from the check to the recorded time, so two queries at once start one
        // fetch.
        synchronized (lastQueryTimes) {
            Long lastCheck = (Long) lastQueryTimes.get(key);
            // With expiry E, a fetch started at time T blocks further plain fetches until more
            // than E has passed since T; s=true skips this test but still records its own time, so
            // it restarts the window.
            if ("true".equals(uri.getQueryParameter("s")) || lastCheck == null
                || Math.abs(currentCheck - lastCheck) > CompoundContentProvider.cacheExpiry) {
                try {
                    startFetch(key, "http://feeds.example/mobiapp.php?action=uri&t=QUERY&u="
                        + URLEncoder.encode("//prepsports/school", "UTF-8"), uriNoQuery);
                    // The time is recorded only after startFetch returns without throwing, so a
                    // start that throws leaves the window open for the next query.
                    lastQueryTimes.put(key, currentCheck);
                } catch (UnsupportedEncodingException e) { }
            }
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (uriMatcher.match(uri) != 1) {
            throw new IllegalArgumentException("Unsupported URI " + uri);
        }
        // SQLiteDatabase.insert gives -1 on failure, and that becomes an exception here rather
        // than a returned URI.
        final long id = insertSchool(values);
        if (id < 0) {
            throw new IllegalStateException("Could not insert SCHOOL content values: " + values);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] valuesArray) {
        if (uriMatcher.match(uri) != 1) {
            throw new IllegalArgumentException("Unsupported URI " + uri);
        }
        int insertCount = 0;
        // One transaction holds all the rows. A row whose insert returns -1 is only left out of
        // the count and the rest still commit, so five rows with one failing return 4; an empty
        // array returns 0 and notifies no one.
        database.beginTransaction();
        try {
            for (ContentValues values : valuesArray) {
                if (insertSchool(values) >= 0) {
                    insertCount++;
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        Logger.log("SchoolProvider", "Bulk inserted " + insertCount + " schools.");
        if (insertCount > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return insertCount;
    }

    private long insertSchool(ContentValues values) {
        // A caller-supplied last_updated is kept; otherwise the current time is written into the
        // caller's own ContentValues, which keep it after the call.
        if (!values.containsKey("last_updated")) {
            // dateFormat is shared with CompoundContentProvider, so the lock stops two threads
            // formatting with it at once.
            synchronized (CompoundContentProvider.dateFormat) {
                values.put("last_updated", CompoundContentProvider.dateFormat.format(new Date()));
            }
        }
        return database.insert(schoolTable, null, values);
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        throw new IllegalArgumentException("Unsupported operation for URI: " + uri.toString());
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        throw new IllegalArgumentException("Unsupported operation for URI: " + uri.toString());
    }

    @Override
    public String getType(Uri uri) {
        final ItemColumns schools = uriMatcher.getSchools();
        final ListColumns favorites = uriMatcher.getFavorites();

        switch (uriMatcher.match(uri)) {
            case 1:
                return schools.getContentType();
            case 2:
                return schools.getContentItemType();
            case 8:
                return favorites.getContentType();
            case 9:
                return favorites.getContentItemType();
            default:
                throw new IllegalArgumentException("Unknown URI type: " + uri);
        }
    }

    @Override
    protected ResponseHandler createResponseHandler(String feedId) {
        return new PrepSportsHandler(this, feedId);
    }
}
