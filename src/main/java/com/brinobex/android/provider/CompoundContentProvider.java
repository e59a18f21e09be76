/*
 * Serves a SQLite store of feeds, their items (called nuggets), item images and an optional
 * favorites table through Android's ContentProvider interface. Each of query, insert, bulkInsert,
 * update, delete and getType asks the NuggetUriMatcher for an integer code and switches on it.
 * Path segment 2 carries a feed or nugget id, and the query parameter c caps row counts where it
 * is used. A query for a feed's joined items also decides, under a static lock and a per-key
 * timestamp map, whether to call the inherited startFetch; createResponseHandler supplies a
 * CompoundHandler bound to this provider. onCreate must run first, because it opens the database
 * handle that the query and write methods use.
 */
package com.brinobex.android.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.brinobex.android.adapter.ArticleColumns;
import com.brinobex.android.adapter.EnclosureColumns;
import com.brinobex.android.adapter.FeedColumns;
import com.brinobex.android.adapter.ListColumns;
import com.brinobex.android.atom.CompoundHandler;
import com.brinobex.android.atom.ResponseHandler;
import com.brinobex.android.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class CompoundContentProvider extends AbstractFetchProvider {
    
    /**
     * Writable handle set by openDatabase and shared by every query, write and lookup helper
     * below; it stays null until onCreate has run.
     */
    protected SQLiteDatabase database;
    protected NuggetDbHelper helper;
    
    protected static int databaseVersion = 8;
    /**
     * Starting value for queryLimit, which is the row cap used when a request carries no c
     * parameter.
     */
    protected static int defaultLimit = 25;
    /**
     * Compared with differences of System.nanoTime, so it is in nanoseconds: 300,000,000,000 ns is
     * 300 seconds between remote fetches for one feed.
     */
    protected static long cacheExpiry = 300000000000L;
    /**
     * Static, so every instance in the process shares it. It maps a fetch key URI string to the
     * nanoTime at which a fetch for that key was started, and it is also the lock for the
     * check-then-fetch step in query. The raw map stores a boxed Long that query casts back.
     */
    private static HashMap lastQueryTimes = new HashMap();
    
    /**
     * Pattern with a literal T and a numeric zone offset such as +0000. Locale.US keeps the digits
     * ASCII whatever the device locale is. SimpleDateFormat is not thread-safe, so callers lock on
     * it.
     */
    protected static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
    
    /**
     * Row cap as a number; query and delete turn it into a string when the request has no
     * non-empty c parameter.
     */
    private int queryLimit = defaultLimit;

    /**
     * Set once by the constructor and read through the getters, so subclasses choose the database
     * and table names without touching the SQL below.
     */
    private final String databaseName;
    private final String feedTable;
    private final String nuggetTable;
    private final String nuggetImageTable;
    private final String favoritesTable;
    private final NuggetUriMatcher uriMatcher;

    /**
     * Creates a provider over the given database, tables and URI matcher.
     */
    protected CompoundContentProvider(String _databaseName, String _feedTable, String _nuggetTable, String _nuggetImageTable,
        String _favoritesTable, NuggetUriMatcher _uriMatcher) {
        databaseName = _databaseName;
        feedTable = _feedTable;
        nuggetTable = _nuggetTable;
        nuggetImageTable = _nuggetImageTable;
        // The favorites table may be null; query, insert, update and delete check for that and
        // then skip the favorites query or reject favorites URIs.
        favoritesTable = _favoritesTable;
        uriMatcher = _uriMatcher;
    }
    
    @Override
    public boolean onCreate() {
        // Opens the database synchronously before any request arrives and always reports success.
        openDatabase();
        return true;
    }
    
    protected void openDatabase() {
        // The helper receives this provider; replacing it here re-points database for every later
        // call.
        helper = new NuggetDbHelper(getContext(), this, null);
        database = helper.getWritableDatabase();
    }
    
    public NuggetUriMatcher getUriMatcher() {
        return uriMatcher;
    }
    
    public String getDatabaseName() {
        return databaseName;
    }

    public String getFeedTable() {
        return feedTable;
    }
    
    public String getNuggetTable() {
        return nuggetTable;
    }
    
    public String getNuggetImageTable() {
        return nuggetImageTable;
    }
    
    public String getFavoritesTable() {
        return favoritesTable;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String where, String[] whereArgs, String sortOrder) {
        Cursor cursor = null;
        
        // Read for every URI but used only by the favorites codes; code 10 clears it so the shared
        // favorites step below falls back to the caller's selection.
        String favoriteId = uri.getLastPathSegment();
        final String c = uri.getQueryParameter("c");
        // The c parameter wins when non-empty, else the configured cap: ?c=10 gives "10", no c
        // gives "25" with the default cap. Only the joined feed-item query passes it as a SQL
        // LIMIT.
        final String count = TextUtils.isEmpty(c) ? String.valueOf(queryLimit) : c;
        
        // The URI without parameters such as c or s. Cursors watch this form so that notifications
        // sent by delete, update and bulkInsert, which strip or never add parameters, reach them
        // whatever parameters the query used.
        final Uri uriNoQuery = uri.buildUpon().query("").build();
        
        final String feedTableName = getFeedTable();
        final String nuggetTableName = getNuggetTable();
        final String nuggetImageTableName = getNuggetImageTable();
        final String favoritesTableName = getFavoritesTable();
        
        String favPrefix = null;
        String[] selectArgs = null;
        String selectStatement = null;
        
        // Qualifies _id as favorites._id so the favorites selection stays unambiguous.
        if (favoritesTableName != null) {
            favPrefix = favoritesTableName + ".";
        }
        
        // Every code except 10 and 11 returns or throws inside the switch, so only the favorites
        // codes reach the step after it.
        final int match = getUriMatcher().match(uri);
        Logger.log("CompoundContentProvider", "matching: " + match);
        switch (match) {

            case 4: {
                // parseId reads the last path segment as a long and throws NumberFormatException
                // when it is not numeric. String.valueOf of a long is never null, so the array
                // always has one extra slot and slot 0 holds the id.
                final long articleImageId = ContentUris.parseId(uri);
                final String articleImageIdString = String.valueOf(articleImageId);

                selectArgs = new String[((whereArgs != null) ? whereArgs.length : 0) + ((articleImageIdString != null) ? 1 : 0)];
                
                if (articleImageIdString != null) {
                    selectArgs[0] = articleImageIdString;
                }
                
                // The caller's where is ANDed inside parentheses so an OR in it cannot widen the
                // id match, and its args move up one slot: where "width > ?" with ["100"] on id 42
                // becomes "_id = ? AND (width > ?)" bound to ["42", "100"].
                selectStatement = "_id = ?";
                
                if (!TextUtils.isEmpty(where)) {
                    selectStatement = "_id = ?" + " AND (" + where + ")";
                    
                    for (int i = 0; whereArgs != null && i < whereArgs.length; i++) {
                        selectArgs[i + 1] = whereArgs[i];
                    }
                }
                
                // Limit "1" because the id selects at most one row.
                cursor = database.query(getNuggetImageTable(), projection, selectStatement, selectArgs, null, null, sortOrder, "1");
                
                Logger.log("CompoundContentProvider", cursor.getCount() + " results for " + "ARTICLEIMAGE_ID");
                
                // Single-row cursors watch the full request URI.
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                
                return cursor;
            }
            
            case 6: {
                // The raw c value, so a missing c passes a null limit and the query is unbounded,
                // unlike the joined feed-item query.
                final String limit = uri.getQueryParameter("c");
                
                Logger.log("CompoundContentProvider", "where is: " + where);
                // Builds ":a:b" from the args purely for the log line.
                String whereargs_string = "";
                if(whereArgs!=null){
                    for(int i = 0; i<whereArgs.length; i++){
                        whereargs_string += ":" + whereArgs[i];
                    }
                }
                Logger.log("CompoundContentProvider", "whereargs is: " + whereargs_string);
                
                // The caller's selection and args go to the image table unchanged.
                cursor = database.query(nuggetImageTableName, projection, where, whereArgs, null, null, sortOrder, limit);
                
                Logger.log("CompoundContentProvider", cursor.getCount() + " results for " + "NUGGETIMAGES");
                Logger.log("CompoundContentProvider", "watching uri: "+uriNoQuery.toString());
                cursor.setNotificationUri(getContext().getContentResolver(), uriNoQuery);

                return cursor;
            }

            case 7: {
                // Feed id from the third path segment (index 2); getPathSegments returns it
                // already decoded.
                final String feedId = uri.getPathSegments().get(2);
                
                // The feed table is cross-joined with the items, and images are left-joined on
                // nugget_id so items without images still appear with null image columns.
                String tables = feedTableName 
                + "," + nuggetTableName + " LEFT OUTER JOIN " + nuggetImageTableName + " ON " 
                + nuggetTableName + "." + "_id" + " = " + nuggetImageTableName + "." + "nugget_id";
                
                // When favorites exist they are left-joined on the item _id, so every row carries
                // favorite columns, null for items that are not favorites.
                if (favoritesTableName != null) {
                    
                    tables += " LEFT OUTER JOIN " + favoritesTableName + " ON " 
                    + favoritesTableName + "." + "_id" + " = " + nuggetTableName + "." + "_id";
                }
                
                // The first condition turns the cross join into an inner join of feed and items;
                // the second narrows it to the requested feed, bound as slot 0.
                selectStatement = getFeedTable() + "." + "_id" + " = " + getNuggetTable() + "." + "feed_id";
                
                selectStatement += " AND " + getFeedTable() + "." + "_id" + " = ?";
                
                selectArgs = new String[((whereArgs != null) ? whereArgs.length : 0) + ((feedId != null) ? 1 : 0)];
                
                if (feedId != null) {
                    selectArgs[0] = feedId;
                }
                
                if (!TextUtils.isEmpty(where)) {
                    selectStatement += " AND (" + where + ")";
                    
                    for (int i = 0; whereArgs != null && i < whereArgs.length; i++) {
                        selectArgs[i + 1] = whereArgs[i];
                    }
                }

                Logger.log("CompoundContentProvider", "Performing news nuggets query on tables: " + tables);
                
                // Grouping by the item _id collapses the extra rows an item gets from several
                // images into one row per item, then count limits the item rows. A projection
                // naming a column present in more than one joined table, such as _id, must qualify
                // it with the table name, since SQLite rejects ambiguous column names.
                cursor = database.query(tables, projection, selectStatement, selectArgs, nuggetTableName + "." 
                    + "_id", null, sortOrder, count);
                
                Logger.log("CompoundContentProvider", cursor.getCount() + " results for " + "FEED_NUGGET_ITEMS");
                
                Logger.log("CompoundContentProvider", "watching uri: "+uriNoQuery.toString());
                // bulkInsert notifies a URI built from the feeds URI plus id/<feedId>/nugget,
                // which reaches this cursor when it equals the query URI without its parameters.
                cursor.setNotificationUri(getContext().getContentResolver(), uriNoQuery);
                
                // Parameters a, l, v and z are forwarded to the fetch; s equal to "true" forces a
                // fetch regardless of age.
                String age = uri.getQueryParameter("a");
                String overrideFull = uri.getQueryParameter("s");
                String last = uri.getQueryParameter("l");
                String version = uri.getQueryParameter("v");
                String retryDays = uri.getQueryParameter("z");
                uri.getQueryParameter("p");
                
                // Without an explicit l, the last_hash stored for the feed is sent; it stays null
                // when the feed row is missing or the column is NULL.
                last = (last == null) ? getLastHash(getDatabase(), feedId) : last;
                
                // Every forwarded parameter is appended even when absent, as an empty string, so
                // the same inputs always build the same URI string.
                final Uri rawUri = new Uri.Builder().authority("compoundfeed").appendPath("feed").appendPath("id")
                    .appendPath(feedId).appendQueryParameter("v", (version == null) ? "" : version)
                    .appendQueryParameter("l", (last == null) ? "" : last).appendQueryParameter("a", (age != null) ? age : "")
                    .appendQueryParameter("z", (retryDays != null) ? retryDays : "")
                    .build();
                
                // Key without the query, so timestamps are kept per feed: two queries for feed 5
                // with different l or v values share one entry and one expiry.
                final Uri keyUri = rawUri.buildUpon().query("").build();
                
                // nanoTime is monotonic and unaffected by wall-clock changes, and its values are
                // only compared within this process.
                final long currentCheck = System.nanoTime();
                Long checkTimeObject = null;
                
                // -1 marks a key with no recorded fetch, which the test below treats as due.
                long timeSinceCheck = -1;
                
                // One lock holds from the check to the recorded time, so two queries at once
                // start one fetch.
                synchronized (lastQueryTimes) {
                    checkTimeObject = (Long) lastQueryTimes.get(keyUri.toString());
                
                    if (checkTimeObject != null) {                     
                        // Difference in nanoseconds between now and the recorded start of the last
                        // fetch for this key.
                        timeSinceCheck = Math.abs(currentCheck - checkTimeObject);
                    }
                
                    // Only fetch again when forced, never fetched, or the last fetch is older than
                    // the expiry
                    if ("true".equals(overrideFull) || timeSinceCheck == -1 || timeSinceCheck > cacheExpiry) {
                        try {
                            // The whole raw URI, query included, is percent-encoded so it travels
                            // as the single value of the u parameter.
                            final String rawUriEncoded = URLEncoder.encode(rawUri.toString(), "UTF-8");
                            final String fetchAPI = "http://feeds.example/mobiapp.php?action=uri&t=QUERY&u=" + rawUriEncoded;
                        
                            // The timestamp is recorded only after startFetch returns, so if it
                            // throws, the put is skipped and the next query for this feed tries
                            // again.
                            startFetch(uriNoQuery.toString(), fetchAPI, uri);
                        
                            Logger.log("CompoundContentProvider", "Full URL is: " + fetchAPI);
                        
                            lastQueryTimes.put(keyUri.toString(), currentCheck);
                        } catch (UnsupportedEncodingException e) { }
                    }
                }

                // The cursor holds the rows already stored; this method does not wait for the
                // fetch.
                return cursor;
            }
            
            case 1: {
                // Same id-plus-caller-selection pattern as the image lookup, here on the feed
                // table with the id taken from path segment 2.
                final String feedId = uri.getPathSegments().get(2);
                
                selectArgs = new String[((whereArgs != null) ? whereArgs.length : 0) + ((feedId != null) ? 1 : 0)];
                
                if (feedId != null) {
                    selectArgs[0] = feedId;
                }
                
                selectStatement = "_id = ?";
                
                if (!TextUtils.isEmpty(where)) {
                    selectStatement = "_id = ?" + " AND (" + where + ")";
                    
                    for (int i = 0; whereArgs != null && i < whereArgs.length; i++) {
                        selectArgs[i + 1] = whereArgs[i];
                    }
                }
                
                cursor = database.query(getFeedTable(), projection, selectStatement, selectArgs, null, null, sortOrder, "1");

                Logger.log("CompoundContentProvider", cursor.getCount() + " results for " + "FEED_ID");
                
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                
                return cursor;
            }
            
            case 2: {
                // Same pattern on the item table, with the item id from path segment 2.
                final String nuggetId = uri.getPathSegments().get(2);
                
                selectArgs = new String[((whereArgs != null) ? whereArgs.length : 0) + ((nuggetId != null) ? 1 : 0)];
                
                if (nuggetId != null) {
                    selectArgs[0] = nuggetId;
                }

                selectStatement = "_id = ?";
                
                if (!TextUtils.isEmpty(where)) {
                    selectStatement = "_id = ?" + " AND (" + where + ")";
                    
                    for (int i = 0; whereArgs != null && i < whereArgs.length; i++) {
                        selectArgs[i + 1] = whereArgs[i];
                    }
                }

                cursor = database.query(getNuggetTable(), projection, selectStatement, selectArgs, null, null, sortOrder, "1");

                Logger.log("CompoundContentProvider", cursor.getCount() + " results for " + "NUGGET_ID");
                
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                
                return cursor;
            }
            
            // Favorites queries
            
            case 11:
                // For a favorites item URI, matches favorites._id against the last path segment;
                // the caller's where is appended after the switch.
                if (favoritesTableName != null) {
                    selectStatement = favPrefix + "_id" + " = ?";
                    selectArgs = new String[((whereArgs == null) ? 1 : whereArgs.length + 1)];
                    selectArgs[0] = favoriteId;
                    
                    break;
                }
                // without a favorites table this is handled like case 10
            case 10:
                // Clearing the id makes the step below use the caller's where and args alone.
                favoriteId = null;
                
                break;
            default:
                throw new IllegalArgumentException("Unsupported operation for URI: " + uri.toString());
        }
        
        // Without a favorites table, code 10 and code 11 skip this block and the method returns a
        // null cursor.
        if (favoritesTableName != null) {
            // Example: id "abc", where "title LIKE ?" with ["%x%"] becomes "favorites._id = ? AND
            // (title LIKE ?)" bound to ["abc", "%x%"]. With an id but no where, the id match is
            // used alone.
            if (!TextUtils.isEmpty(favoriteId) && !TextUtils.isEmpty(where)) {
                selectStatement = selectStatement + " AND (" + where + ")";

                if (whereArgs != null) {
                    for (int i = 0; i < whereArgs.length; i++) {
                        selectArgs[i + 1] = whereArgs[i];
                    }
                }
            } else if (TextUtils.isEmpty(favoriteId)) {
                selectStatement = where;
                selectArgs = whereArgs;
            }
            
            cursor = database.query(favoritesTableName, projection, selectStatement, selectArgs, null, null, sortOrder, null);
            
            // Favorites cursors watch the URI without parameters, matching the notify URIs of
            // update and delete.
            cursor.setNotificationUri(getContext().getContentResolver(), uriNoQuery);
        }
        
        return cursor;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] valuesArray) {
        // Counts only rows whose insert returned a URI; rows that threw or were skipped do not
        // count.
        int insertCount = 0;
        
        Logger.log("CompoundContentProvider", "Hit bulkInsert for Uri: " + uri.toString());
        
        final NuggetUriMatcher config = getUriMatcher();
        final String favoriteId = uri.getLastPathSegment();
        
        final String favoritesTableName = getFavoritesTable();
        final String favPrefix = favoritesTableName + ".";
        
        final String feedTableName = getFeedTable();
        final String nuggetTableName = getNuggetTable();
        final String nuggetImageTableName = getNuggetImageTable();
        
        final int match = config.match(uri);
        
        // An empty array returns 0 with no transaction, delete or notification.
        if (valuesArray.length > 0) {
            // Replaces a feed's items: within one transaction it deletes the feed's images, then
            // its items, then inserts each value through insert. When no row is inserted, the
            // transaction still commits the deletions, but no notification is sent.
            if (match == 8) {
                Logger.log("CompoundContentProvider", "Starting bulk insert for NUGGET");
            
                final String feedId = uri.getPathSegments().get(2);
                final String[] selectionArgs = new String[]{ feedId };
            
                database.beginTransaction();
            
                // Images must go first: this subquery finds them through the items of the feed,
                // and once those items are deleted it would match nothing and the images would
                // stay.
                String where = nuggetImageTableName + "." + "nugget_id" + " IN ( "
                    + " SELECT DISTINCT " + nuggetTableName + "." + "_id"
                    + " FROM " + nuggetTableName + " WHERE " + nuggetTableName + "." + "feed_id" + " IN ( "
                    + " SELECT DISTINCT " + feedTableName + "." + "_id" + " FROM " + feedTableName 
                    + " WHERE " + feedTableName + "." + "_id" + " = ? ) ) ";
            
                int deleteCount = database.delete(nuggetImageTableName, where, selectionArgs);
                int deletedRows = 0;
            
                if (deleteCount > 0) {
                    deletedRows += deleteCount;
                }
            
                where = nuggetTableName + "." + "feed_id" + " IN ( "
                    + " SELECT DISTINCT " + feedTableName + "." + "_id" + " FROM " + feedTableName 
                    + " WHERE " + feedTableName + "." + "_id" + " = ? ) ";
            
                // Removes every item of the feed, so the inserts below start from an empty set for
                // it.
                deleteCount = database.delete(nuggetTableName, where, selectionArgs);

                if (deleteCount > 0) {
                    deletedRows += deleteCount;
                }
                
                Uri currentUri = null;

                for (int i = 0; i < valuesArray.length; i++) {
                    try {
                        // The id is URL-encoded so characters such as "/" stay inside one path
                        // segment: "a/b" becomes "a%2Fb", and insert reads it back decoded from
                        // segment 2. Encoding a missing _id throws, and that row is logged and
                        // skipped.
                        final String id = URLEncoder.encode(valuesArray[i].getAsString("_id"), "UTF-8");
                        currentUri = Uri.withAppendedPath(config.getNuggets().getContentUri(), "id/" + id);
                        
                        // Each row goes through insert, so validateValues and the existence check
                        // apply; an id that is still present, for example under another feed,
                        // returns null and is not counted.
                        currentUri = insert(currentUri, valuesArray[i]);
                        
                        if (currentUri != null) {
                            insertCount++;
                        }
                    } catch (Exception e) {
                        Logger.log("CompoundContentProvider", "Caught exception during bulk insert for URI: " 
                            + currentUri, e);
                    }
                }
            
                try {
                    // Marked successful whatever happened to individual rows, so every row that
                    // did insert is kept; endTransaction in finally then commits, or rolls back if
                    // marking failed.
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    Logger.log("CompoundContentProvider", "Caught exception while committing bulk insert!", e);
                } finally {
                    database.endTransaction();
                }
                
                Logger.log("CompoundContentProvider", "Bulk inserted " + insertCount + " records into the NUGGETS database.");
                
                // Both the bulk URI and the feed's item URI are notified, so cursors from the
                // joined feed-item query reload.
                if (insertCount > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                    
                    getContext().getContentResolver().notifyChange(config.getFeeds().getUri()
                        .buildUpon().appendPath("id").appendPath(feedId).appendPath("nugget").build(), null);
                }
                
                return insertCount;
            }
            
            // Adds images without deleting first; insert dedups them by url and nugget_id.
            if (match == 9) {
                Logger.log("CompoundContentProvider", "Starting bulk insert for NUGGETIMAGE");
            
                final String feedId = uri.getPathSegments().get(2);
                final String[] selectionArgs = new String[]{ feedId };
            
                database.beginTransaction();
                
                Uri currentUri = null;
            
                for (int i = 0; i < valuesArray.length; i++) {
                    try {
                        // For an existing image, insert returns the URI of the row already there,
                        // so it is counted too.
                        currentUri = insert(config.getNuggetImages().getUri(), valuesArray[i]);
                        
                        // parseId throws when the result is null or has no numeric last segment,
                        // so such a row is logged and skipped before it is counted.
                        ContentUris.parseId(currentUri);
                        
                        if (currentUri != null) {
                            insertCount++;
                        }
                    } catch (Exception e) {
                        Logger.log("CompoundContentProvider", "Caught exception during bulk insert for URI: " 
                            + currentUri, e);
                    }
                }
            
                try {
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    Logger.log("CompoundContentProvider", "Caught exception while committing bulk insert!", e);
                } finally {
                    database.endTransaction();
                }
                
                Logger.log("CompoundContentProvider", "Bulk inserted " + insertCount + " records into the ARTICLE IMAGES database.");
                
                if (insertCount > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                    
                    getContext().getContentResolver().notifyChange(config.getFeeds().getUri()
                        .buildUpon().appendPath("id").appendPath(feedId).appendPath("nugget").build(), null);
                }
                
                return insertCount;
            }
        }
        
        // Any other code, or an empty array, reports 0.
        return insertCount;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Runs before any write: it may add defaults to the caller's values object or throw on
        // missing keys.
        validateValues(uri, values);
        
        Uri result = null;
        
        final String favoriteId = uri.getLastPathSegment();
        
        final NuggetUriMatcher config = getUriMatcher();
        
        config.getFeeds();
        config.getNuggets();
        final EnclosureColumns nuggetImages = config.getNuggetImages();
                
        switch (config.match(uri)) {
            case 1: {
                // Feed insert works as an upsert: a new id is inserted, an existing one is updated
                // in place, and both return the request URI.
                final String feedId = uri.getPathSegments().get(2);
                
                final long existingFeedId = findFeedRowId(database, feedId);
                
                if (existingFeedId < 0) {
                    // "feed" is the null-column hack SQLite needs when values is empty; insert
                    // returns -1 on failure, which is turned into an exception.
                    final long newFeedId = database.insert(getFeedTable(), "feed", values);
                    
                    if (newFeedId < 0) {
                        throw new IllegalStateException("Could not insert FEED content values: " + values);
                    } else {
                        result = uri;
                        
                        getContext().getContentResolver().notifyChange(uri, null);
                    }
                } else {
                    Logger.log("CompoundContentProvider", "Feed ID already exists in DB: " + existingFeedId);
                    
                    // The feed is already stored, so its row is updated with the same values
                    // instead of inserting a duplicate.
                    final String selection = getFeedTable() + "." + "_id" + " = ?";
                    final String[] selectionArgs = new String[] { feedId };
                    
                    final int updateCount = database.update(getFeedTable(), values, selection, selectionArgs);
                    
                    if (updateCount > 0) {
                        result = uri;
                        
                        getContext().getContentResolver().notifyChange(uri, null);
                    } else {
                        Logger.log("CompoundContentProvider", "Feed ID already exists in DB but could not update: " + feedId);
                    }
                }

                break;
            }
            case 2: {
                // Item insert never overwrites: an existing id leaves result null with no
                // notification, which bulkInsert counts as not inserted.
                final String nuggetId = uri.getPathSegments().get(2);
                
                final long existingNuggetId = findNuggetRowId(database, nuggetId);
                
                if (existingNuggetId < 0) {
                    final long newNuggetId = database.insert(getNuggetTable(), "nugget", values);
                    
                    if (newNuggetId < 0) {
                        Logger.log("CompoundContentProvider", "nugget ID already exists in DB: " + newNuggetId);
                        
                        throw new IllegalStateException("Could not insert NUGGET content values: " + values);
                    } else {
                        result = uri;
                        
                        getContext().getContentResolver().notifyChange(uri, null);
                    }
                }

                break;
            }
            case 6: {
                // Both values are cast to String, so a non-string url or nugget_id throws
                // ClassCastException here.
                final String url = (String) values.get("url");
                
                final String nuggetId = (String) values.get("nugget_id");
                // Images are deduplicated by the pair of url and nugget_id, not by row id.
                final long existingNuggetImageId = findNuggetImageRowId(database, url, nuggetId);
                
                if (existingNuggetImageId < 0) {
                    final long newNuggetImageId = database.insert(getNuggetImageTable(), "nuggetimage", values);
                    
                    if (newNuggetImageId < 0) {
                        throw new IllegalStateException("Could not insert NUGGETIMAGE content values: " + values);
                    } else {
                        // Returns a URI ending in the new row id, which bulkInsert parses; only a
                        // new row triggers a notification.
                        result = ContentUris.withAppendedId(nuggetImages.getUri(), newNuggetImageId);
                        
                        getContext().getContentResolver().notifyChange(result, null);
                    }
                } else {
                    // An existing image returns its row id URI without writing or notifying.
                    result = ContentUris.withAppendedId(nuggetImages.getUri(), existingNuggetImageId);
                }

                break;
            }
            case 10: {
                if (getFavoritesTable() == null) {
                    throw new IllegalArgumentException("Unsupported URI " + uri);
                }
                
                // Favorites insert has no existence check; any constraint the table declares
                // decides duplicates, and a -1 result becomes an exception.
                final long favoritesId = database.insert(getFavoritesTable(), "title", values);

                if (favoritesId < 0) {
                    throw new IllegalStateException("Could not insert FAVORITES content values: " + values);
                } else {
                    result = uri;

                    getContext().getContentResolver().notifyChange(uri, null);
                }
                
                break;
            }
            case 11:
                // Favorites item URIs are rejected for insert in every case, after the id has been
                // put into the caller's values when the table exists.
                if (getFavoritesTable() != null) {
                    values.put("_id", favoriteId);
                }
                
                throw new IllegalArgumentException("Unsupported URI " + uri);
            default:
                throw new IllegalArgumentException("Unsupported URI " + uri);
        }
        
        return result;
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        final String favoriteId = uri.getLastPathSegment();
        
        final String favoritesTableName = getFavoritesTable();
        
        String selectStatement = null;
        int offset = 0;
        String[] selectArgs = null;
        int deleteCount = 0;
        int rows = 0;
        
        final String favPrefix = favoritesTableName + ".";
        
        final String feedTableName = getFeedTable();
        final String nuggetTableName = getNuggetTable();
        final String nuggetImageTableName = getNuggetImageTable();
        
        // Notifications go to the URI without parameters, matching what query cursors watch.
        final Uri notifyUri = uri.buildUpon().query("").build();
        final String limitParameter = uri.getQueryParameter("c");
        final String deleteLimit = TextUtils.isEmpty(limitParameter) ? String.valueOf(queryLimit) : limitParameter;

        final int match = getUriMatcher().match(uri);

        switch (match) {
            case 1: {
                // Deletes a feed with its items and their images, all filtered by one shared
                // selection, in three statements.
                String feedId = uri.getPathSegments().get(2);
                
                if (feedId == null) {
                    offset = 0;
                } else {
                    offset = 1;
                }
                
                // The selection qualifies _id with the feed table name because it is reused inside
                // subqueries below.
                selectStatement = feedTableName + "." + "_id" + " = ?";
                
                selectArgs = new String[((whereArgs == null) ? 0 : whereArgs.length) + offset];

                if (feedId != null) {
                    selectArgs[0] = feedId;
                }

                if (!TextUtils.isEmpty(where)) {
                    // Example: feed "7" with where "title = ?" and ["x"] gives "feed._id = ? AND
                    // (title = ?)" bound to ["7", "x"]; the same two args bind every statement
                    // below, since each embeds this selection once.
                    selectStatement += " AND (" + where + ")";

                    for (int i = 0; whereArgs != null && i < whereArgs.length; i++) {
                        selectArgs[i + 1] = whereArgs[i];
                    }
                }
                
                // Images go first, then items, then the feed, because each subquery reads rows
                // that a later step deletes; the reverse order would orphan the child rows.
                final String imageSelection = nuggetImageTableName + "." + "nugget_id" + " IN ( "
                    + " SELECT DISTINCT " + nuggetTableName + "." + "_id" 
                    + " FROM " + nuggetTableName + " WHERE " + nuggetTableName
                    + "." + "feed_id" + " IN ( "
                    + " SELECT DISTINCT " + feedTableName + "." + "_id" + " FROM " + feedTableName 
                    + " WHERE " + selectStatement + " ) ) ";
                
                rows = database.delete(nuggetImageTableName, imageSelection, selectArgs);

                if (rows > 0) {
                    deleteCount += rows;
                }
                
                final String nuggetSelection = nuggetTableName + "." + "feed_id" + " IN ( "
                    + " SELECT DISTINCT " + feedTableName + "." + "_id" 
                    + " FROM " + feedTableName + " WHERE " + selectStatement + " ) ";
                
                rows = database.delete(nuggetTableName, nuggetSelection, selectArgs);

                if (rows > 0) {
                    deleteCount += rows;
                }
                
                rows = database.delete(getFeedTable(), selectStatement, selectArgs);

                if (rows > 0) {
                    deleteCount += rows;

                    // Only a deleted feed row triggers a notification; removing only items or
                    // images sends none.
                    getContext().getContentResolver().notifyChange(notifyUri, null);
                }
                
                Logger.log("CompoundContentProvider", deleteCount + " rows deleted for FEED_ID");

                break;
            }
            case 2: {
                // Deletes one item and its images; the images go first because their subquery
                // reads the item row.
                String nuggetId = uri.getPathSegments().get(2);
                
                if (nuggetId == null) {
                    offset = 0;
                } else {
                    offset = 1;
                }
                
                selectArgs = new String[((whereArgs == null) ? 0 : whereArgs.length) + offset];
                
                if (nuggetId != null) {
                    selectArgs[0] = nuggetId;
                }

                if (!TextUtils.isEmpty(where)) {
                    selectStatement = "_id" + " = ?";
                    
                    selectStatement += " AND (" + where + ")";
                    
                    for (int i = 0; whereArgs != null && i < whereArgs.length; i++) {
                        selectArgs[i + 1] = whereArgs[i];
                    }
                } else {
                    // An unqualified _id is unambiguous here because each statement reads a single
                    // table.
                    selectStatement = "_id" + " = ?";
                }
                
                final String imageSelection = nuggetImageTableName + "." + "nugget_id" + " IN ( "
                    + " SELECT DISTINCT " + nuggetTableName + "." + "_id" 
                    + " FROM " + nuggetTableName + " WHERE " + selectStatement + " ) ";
                
                rows = database.delete(nuggetImageTableName, imageSelection, selectArgs);

                if (rows > 0) {
                    deleteCount += rows;
                }

                rows = database.delete(nuggetTableName, selectStatement, selectArgs);

                if (rows > 0) {
                    deleteCount += rows;

                    getContext().getContentResolver().notifyChange(notifyUri, null);
                }
                
                Logger.log("CompoundContentProvider", deleteCount + " rows deleted for NUGGET_ID");
                
                break;
            }
            case 4: {
                // parseId throws NumberFormatException when the last segment is not numeric.
                final long articleImageId = ContentUris.parseId(uri);
                final String articleImageIdString = String.valueOf(articleImageId);
                
                offset = (articleImageIdString == null) ? 0 : 1;
                
                selectArgs = new String[((whereArgs == null) ? 0 : whereArgs.length) + offset];
                
                if (articleImageIdString != null) {
                    selectArgs[0] = articleImageIdString;
                }
                
                selectStatement = "_id = ?";
                
                if (!TextUtils.isEmpty(where)) {
                    selectStatement = "_id = ?" + " AND (" + where + ")";
                    
                    for (int i = 0; whereArgs != null && i < whereArgs.length; i++) {
                        selectArgs[i + 1] = whereArgs[i];
                    }
                }

                rows = database.delete(getNuggetImageTable(), selectStatement, selectArgs);

                if (rows > 0) {
                    deleteCount += rows;

                    getContext().getContentResolver().notifyChange(notifyUri, null);
                }
                
                Logger.log("CompoundContentProvider", deleteCount + " rows deleted for NUGGETIMAGE_ID");
                
                break;
            }
                
            case 6: {
                // The c value is read but not applied, so the caller's where alone bounds this
                // delete.
                uri.getQueryParameter("c");
                
                Logger.log("CompoundContentProvider", "where is: " + where);
                String whereargs_string = "";
                if(whereArgs!=null){
                    for(int i = 0; i<whereArgs.length; i++){
                        whereargs_string += ":" + whereArgs[i];
                    }
                }
                Logger.log("CompoundContentProvider", "whereargs is: " + whereargs_string);
                
                // SQLiteDatabase.delete with a null where removes every row of the image table.
                rows = database.delete(nuggetImageTableName, where, whereArgs);

                if (rows > 0) {
                    deleteCount += rows;

                    getContext().getContentResolver().notifyChange(notifyUri, null);
                }
                
                Logger.log("CompoundContentProvider", deleteCount + " rows deleted for NUGGETIMAGES");
                
                break;
            }

            case 10: {
                
                if (getFavoritesTable() == null) {
                    throw new IllegalArgumentException("Unsupported operation for URI: " + uri.toString());
                }
                
                if (!TextUtils.isEmpty(null) && !TextUtils.isEmpty(where)) {
                    where = null + " AND (" + where + ")";

                    if (whereArgs != null) {
                        for (int i = 0; i < whereArgs.length; i++) {
                            ((Object[]) null)[i + 1] = whereArgs[i];
                        }
                    }
                    
                    whereArgs = null;
                } 
                
                // Deletes favorites matching the caller's where and args; a null where removes
                // every favorite.
                deleteCount = database.delete(favoritesTableName, where, whereArgs);

                if (deleteCount > 0) {
                    getContext().getContentResolver().notifyChange(notifyUri, null);
                }

                break;
            }
            case 11: {
                if (getFavoritesTable() != null) {
                    selectStatement = favPrefix + "_id" + " = ?";
                    selectArgs = new String[(whereArgs == null) ? 1 : whereArgs.length + 1];
                    selectArgs[0] = String.valueOf(favoriteId);
                }
                
                // Favorites item URIs are rejected for delete in every case.
                throw new IllegalArgumentException("Unsupported operation for URI: " + uri.toString());
            }
            default: {
                throw new IllegalArgumentException("Unsupported operation for URI: " + uri.toString());
            }
        }
        
        // Sums rows across tables: a feed delete removing 3 images, 2 items and 1 feed returns 6.
        return deleteCount;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        // Only a feed update takes validateValues' default; its other cases ask for every key an
        // insert needs, which a partial update leaves out.
        if (getUriMatcher().match(uri) == 1)
            validateValues(uri, values);
        
        final NuggetUriMatcher config = getUriMatcher();
        final String favoriteId = uri.getLastPathSegment();
        // Uses the same id qualifier as query, prefixed with the favorites table name.
        final String favPrefix = getFavoritesTable() + ".";
        
        final String feedTableName = getFeedTable();
        final String nuggetTableName = getNuggetTable();
        final String nuggetImageTableName = getNuggetImageTable();
        
        config.getFeeds();
        config.getNuggets();
        config.getNuggetImages();
                
        // Same parameter-free notify URI as delete, so cursors from query see updates.
        final Uri notifyUri = uri.buildUpon().query("").build();
        
        String selectStatement = null;
        String[] selectArgs = null;
        int updateCount = 0;
        
        final int match = config.match(uri);
        
        switch (match) {
            case 1: {
                String feedId = uri.getPathSegments().get(2);
                
                selectStatement = feedTableName + "." + "_id" + " = ?";
                // The array always has a slot for the id plus one per caller arg; the id is bound
                // first, before any caller args.
                selectArgs = new String[((whereArgs == null) ? 1 : whereArgs.length + 1)];
                selectArgs[0] = feedId;
                
                if (!TextUtils.isEmpty(where)) {
                    selectStatement += " AND (" + where + ")";

                    for (int i = 0; whereArgs != null && i < whereArgs.length; i++) {
                        selectArgs[i + 1] = whereArgs[i];
                    }
                }
                
                // Only rows matching both the path id and the caller's selection change; the
                // notification fires only when at least one did.
                updateCount = database.update(feedTableName, values, selectStatement, selectArgs);
                
                if (updateCount > 0) {
                    getContext().getContentResolver().notifyChange(notifyUri, null);
                }
                
                break;
            }
            case 2: {
                // Same pattern on the item table: path id first, then the caller's selection.
                String nuggetId = uri.getPathSegments().get(2);
                
                selectStatement = nuggetTableName + "." + "_id" + " = ?";
                selectArgs = new String[((whereArgs == null) ? 1 : whereArgs.length + 1)];
                selectArgs[0] = nuggetId;

                if (!TextUtils.isEmpty(where)) {
                    selectStatement += " AND (" + where + ")";
                    
                    for (int i = 0; whereArgs != null && i < whereArgs.length; i++) {
                        selectArgs[i + 1] = whereArgs[i];
                    }
                }

                updateCount = database.update(nuggetTableName, values, selectStatement, selectArgs);
                
                if (updateCount > 0) {
                    getContext().getContentResolver().notifyChange(notifyUri, null);
                }

                break;
            }
            case 4: {
                // Same pattern on the image table, with the id taken from the numeric last
                // segment.
                final long articleImageId = ContentUris.parseId(uri);
                final String articleImageIdString = String.valueOf(articleImageId);
                
                selectStatement = nuggetImageTableName + "." + "_id" + " = ?";
                selectArgs = new String[((whereArgs == null) ? 1 : whereArgs.length + 1)];
                selectArgs[0] = articleImageIdString;
                
                if (!TextUtils.isEmpty(where)) {
                    selectStatement += " AND (" + where + ")";

                    for (int i = 0; whereArgs != null && i < whereArgs.length; i++) {
                        selectArgs[i + 1] = whereArgs[i];
                    }
                }
                
                updateCount = database.update(nuggetImageTableName, values, selectStatement, selectArgs);
                
                if (updateCount > 0) {
                    getContext().getContentResolver().notifyChange(notifyUri, null);
                }

                break;
            }
            case 10:
                if (getFavoritesTable() == null) {
                    throw new IllegalArgumentException("Unsupported operation for URI: " + uri.toString());
                }
                
                if (!TextUtils.isEmpty(null) && !TextUtils.isEmpty(where)) {
                    where = null + " AND (" + where + ")";

                    if (whereArgs != null) {
                        for (int i = 0; i < whereArgs.length; i++) {
                            ((Object[]) null)[i + 1] = whereArgs[i];
                        }
                    }
                    
                    whereArgs = null;
                }
                
                // Favorites updates use the caller's where and args alone; a null where updates
                // every favorite.
                updateCount = database.update(getFavoritesTable(), values, where, whereArgs);
                
                if (updateCount > 0) {
                    getContext().getContentResolver().notifyChange(notifyUri, null);
                }
                
                break;
            case 11:
                if (getFavoritesTable() != null) {
                    selectStatement = favPrefix + "_id" + " = ?";
                    selectArgs = new String[(whereArgs == null) ? 1 : whereArgs.length + 1];
                    selectArgs[0] = String.valueOf(favoriteId);
                }
                
                // Favorites item URIs are rejected for update in every case.
                throw new IllegalArgumentException("Unsupported operation for URI: " + uri.toString());
            default:
                throw new IllegalArgumentException("Unsupported operation for URI: " + uri.toString());
        }
        
        return updateCount;
    }
    
    
    /**
     * Reads the first column of the first matching row as a long, or -1 when nothing matches.
     * insert only compares the result with zero, and SQLite turns a non-numeric text value into 0
     * rather than failing, so any matching row counts as found.
     */
    protected long findFeedRowId(SQLiteDatabase db, String feedId) {
        long id = -1;
        
        Cursor c = null;
        
        try {
            c = db.query(getFeedTable(), null, "_id = ?", new String[]{ feedId }, null, null, null);
            
            if (c.moveToFirst()) {
                id = c.getLong(0);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        
        return id;
    }
    
    /**
     * Counts matching feed rows and reports true for one or more; the cursor is closed before the
     * count is tested.
     */
    public boolean feedExists(SQLiteDatabase db, String feedId) {
    	Cursor c = null;
    	int count = -1;
    	
        try {
            c = db.query(getFeedTable(), null, "_id = ?", new String[]{ feedId }, null, null, null);
           
            count = c.getCount();         
        } finally {
            if (c != null) {
                c.close();
            }
        }
        
        if(count>0) {
        	return true;
        } else {
            return false;
        }
    }
    
    /**
     * Returns the feed's stored last_hash, or null when no feed row matches or the column is NULL;
     * query sends it as the l parameter.
     */
    protected String getLastHash(SQLiteDatabase db, String feedId) {
        String hash = null;
        
        Cursor c = null;
        
        try {
            c = db.query(getFeedTable(), new String[]{ "last_hash" }, "_id = ?", new String[]{ feedId }, null, null, null);
            
            if (c.moveToFirst()) {
                hash = c.getString(0);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return hash;
    }
    
    /**
     * Same first-column lookup as findFeedRowId, on the item table; -1 means the item is absent.
     */
    protected long findNuggetRowId(SQLiteDatabase db, String nuggetId) {
        long result = -1;
        
        Cursor c = null;
        
        try {
            c = db.query(getNuggetTable(), null, "_id = ?", new String[]{ nuggetId }, null, null, null);
            
            if (c.moveToFirst()) {
                result = c.getLong(0);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return result;
    }
    
    /**
     * Matches on url and nugget_id together, so one URL shared by two items gives two separate
     * rows.
     */
    protected long findNuggetImageRowId(SQLiteDatabase db, String url, String nuggetId) {
        long id = -1;
        
        Cursor c = null;
        
        try {
            c = db.query(getNuggetImageTable(), null, "url = ? AND nugget_id = ?", new String[]{ url, nuggetId }, null, null, null);
            
            if (c.moveToFirst()) {
                id = c.getLong(0);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return id;
    }

    @Override
    protected ResponseHandler createResponseHandler(String name) {
        return new CompoundHandler(this, name);
    }

    @Override
    public String getType(Uri uri) {
        final NuggetUriMatcher config = getUriMatcher();
        
        final FeedColumns feeds = config.getFeeds();
        final ArticleColumns nuggets = config.getNuggets();
        final EnclosureColumns nuggetImages = config.getNuggetImages();
        final ListColumns favorites = config.getFavorites();

        String result;
        
        switch (config.match(uri)) {
            case 1:
                result = feeds.getContentItemType();

                break;
            case 7:
                result = feeds.getContentType();
                
                break;
            case 2:
                result = nuggets.getContentItemType();
                
                break;
            case 6:
                result = nuggetImages.getContentType();
                
                break;
            case 4:
                result = nuggetImages.getContentItemType();
                
                break;
            case 3:
                result = nuggets.getContentType();
                
                break;
            case 10:
            	 // Favorites types come from the matcher's favorites columns, so a matcher without
            	 // them makes codes 10 and 11 unknown here.
            	 if (favorites != null) {
                     result = favorites.getContentType();
                     
                     break;
                 } else {
                     throw new IllegalArgumentException("Unknown URI type: " + uri);
                 }
            case 11:
                if (favorites != null) {
                    result = favorites.getContentItemType();
                    
                    break;
                } else {
                    throw new IllegalArgumentException("Unknown URI type: " + uri);
                }
            
            default:
                throw new IllegalArgumentException("Unknown URI type: " + uri);
        }
        
        return result;
    }

    /**
     * Fills defaults and rejects values missing required keys before insert writes anything; update
     * uses it only for the feed default. It puts defaults into the caller's ContentValues object.
     */
    protected void validateValues(Uri uri, ContentValues values) {
        final NuggetUriMatcher config = getUriMatcher();
        
        switch (config.match(uri)) {
            case 1:
                // Defaults last_updated to the current time in the shared pattern, locking on the
                // formatter because SimpleDateFormat keeps mutable state.
                if (!values.containsKey("last_updated")) {
                    synchronized (dateFormat) {
                        values.put("last_updated", CompoundContentProvider.dateFormat.format(new Date()));
                    }
                }
                
                break;
            case 2:
                // Required keys are checked in order, and the first missing one throws with the
                // whole values object in the message.
                if (!values.containsKey("feed_id")) {
                    throw new IllegalArgumentException("Nugget Feed ID not specified: " + values);
                }
                
                // Defaults summary to the first 320 characters of content: 1000 characters give
                // characters 0 through 319, while 50 give all 50. It runs before the content
                // check, so a missing or null content leaves summary unset.
                if (!values.containsKey("summary") && values.get("content") != null) {
                    final String currentContent = (String) values.get("content");
                    final int stringLen = (currentContent.length() > 320) ? 320 : currentContent.length();

                    values.put("summary", currentContent.substring(0, stringLen));
                }
                
                if (!values.containsKey("title")) {
                    throw new IllegalArgumentException("Nugget title not specified: " + values);
                }
                
                if (!values.containsKey("published")) {
                    throw new IllegalArgumentException("Nugget publish date not specified: " + values);
                }
                
                if (!values.containsKey("content")) {
                    throw new IllegalArgumentException("Nugget content not specified: " + values);
                }
                
                if (!values.containsKey("link")) {
                    throw new IllegalArgumentException("Nugget link not specified: " + values);
                }
                
                // published was required above, so updated copies an existing value.
                if (!values.containsKey("updated")) {
                    values.put("updated", (String) values.get("published"));
                }
                
                if (!values.containsKey("nfeed_id")) {
                    throw new IllegalArgumentException("Nugget NFeed ID not specified: " + values);
                }
                
                if (!values.containsKey("nfeed_title")) {
                    throw new IllegalArgumentException("Nugget NFeed title not specified: " + values);
                }
                
                if (!values.containsKey("nfeed_link")) {
                    throw new IllegalArgumentException("Nugget NFeed link not specified: " + values);
                }
                
                break;
            case 4:
            // Images by id and image lists share the same checks, though update never calls this
            // method for them.
            case 6:
                if (!values.containsKey("nugget_id")) {
                    throw new IllegalArgumentException("Image Nugget ID not specified: " + values);
                }
                
                if (!values.containsKey("url")) {
                    throw new IllegalArgumentException("Nugget image URL not specified: " + values);
                }
                
                break;
                
            case 10:
            case 11:
                // Favorites keys are required only when the matcher defines favorites columns;
                // otherwise the values pass unchecked.
                if (getUriMatcher().getFavorites() != null) {
                    if (!values.containsKey("_id")) {
                        throw new IllegalArgumentException("Favorites ID not specified: " + values);
                    }
                    
                    if (!values.containsKey("title")) {
                        throw new IllegalArgumentException("Favorites TITLE not specified: " + values);
                    }
                }
                break;
            // Any other code leaves the values untouched.
            default:
                break;
        }
    }
}
