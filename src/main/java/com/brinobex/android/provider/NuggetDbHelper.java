/*
 * Builds and versions the SQLite schema of a feed store with four tables named by the provider:
 * feeds, nuggets keyed by both id and feed id, nugget images, and favorites. The tables are
 * created once for a new database, and an upgrade drops all four and rebuilds them empty.
 */
package com.brinobex.android.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Provides SQLite support to our compound provider by implementing the
 * SqliteOpenHelper class.
 */
public class NuggetDbHelper extends SQLiteOpenHelper {
    /**
     * Supplies every table name used in the SQL; it is null when the helper is built through the
     * dbName constructor.
     */
    protected CompoundContentProvider provider;



    /**
     * The provider names the database file. The provider can only be stored after the chained
     * constructor returns.
     */
    protected NuggetDbHelper(Context context, CompoundContentProvider provider, SQLiteDatabase.CursorFactory factory)
    {
        this(context, provider.getDatabaseName(), factory);
        // Storing the provider after the chained call is enough, because SQLiteOpenHelper only
        // calls onCreate or onUpgrade later, from getWritableDatabase or getReadableDatabase.
        this.provider = provider;
    }

    /**
     * The provider stays null on this path. Only the other constructor sets it, and table creation
     * and upgrade both read table names from it.
     */
    protected NuggetDbHelper(Context context, String dbName, SQLiteDatabase.CursorFactory factory)
    {
        // CompoundContentProvider.databaseVersion is the schema version. Raising it makes
        // SQLiteOpenHelper call onUpgrade on existing databases.
        super(context, dbName, factory, CompoundContentProvider.databaseVersion);
    }



    /**
     * SQLiteOpenHelper calls this only when the database has no version yet, that is, on first
     * open.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase)
    {
        createTables(sqLiteDatabase);
    }



    /**
     * Create the data tables.
     * 
     * @param sqLiteDatabase
     */
    private void createTables(SQLiteDatabase sqLiteDatabase)
    {
        // feeds
        String createFeedsTable = "CREATE TABLE " +
                provider.getFeedTable() + " (" +
                "_id"
                + " TEXT PRIMARY KEY, " +
                "last_updated"
                + " TEXT NOT NULL, " +
                "last_hash"
                + " TEXT );";

        // nuggets
        String createNuggetsTable = "CREATE TABLE " +
                provider.getNuggetTable() + " (" +
                "_id" + " TEXT NOT NULL, " +
                "feed_id" + " REFERENCES "
                + provider.getFeedTable() + "(_id), " +
                "summary" + " TEXT NOT NULL, " +
                "title" + " TEXT NOT NULL, " +
                "published" + " TEXT NOT NULL, " +
                "content" + " TEXT NOT NULL, " +
                "link" + " TEXT NOT NULL, " +
                "updated" + " TEXT NOT NULL, " +
                "nfeed_id" + " TEXT NOT NULL, " +
                "nfeed_title" + " TEXT NOT NULL, " +
                "nfeed_icon" + " TEXT, " +
                "nfeed_link" + " TEXT NOT NULL, " +
                "author_name" + " TEXT, " +
                "author_photo" + " TEXT, " +
                "PRIMARY KEY(_id,feed_id) " +
                ");";

        // nugget images
        String createNuggetImagesTable = "CREATE TABLE " +
                provider.getNuggetImageTable() + " (" +
                "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "nugget_id" + " REFERENCES "
                + provider.getNuggetTable() + "(_id), " +
                "url" + " TEXT NOT NULL, " +
                "type" + " TEXT, " +
                "caption" + " TEXT, " +
                "byline" + " TEXT " +
                ");";

        // It has the same column list as the favorites table in SportsDbHelper and differs only in
        // the default type, so rows from both can be read with one projection; _id alone is the
        // key.
        String createFavoritesTable = "CREATE TABLE " +
                provider.getFavoritesTable() + " (" +
                "_id TEXT NOT NULL PRIMARY KEY" + ", " +
                "type TEXT NOT NULL DEFAULT 'CompoundContentProvider'" + ", " +
                "title TEXT NOT NULL" + ", " +
                "subtitle TEXT" + ", " +
                "published TEXT" + ", " +
                "thumb TEXT" + ", " +
                "image TEXT" + ", " +
                "link TEXT" + ", " +
                "author_name TEXT" + ", " +
                "author_photo TEXT" + ", " +
                "data_uri TEXT" + ", " +
                "data TEXT" +
                " );";

        // write
        sqLiteDatabase.execSQL(createFeedsTable);
        sqLiteDatabase.execSQL(createNuggetsTable);
        sqLiteDatabase.execSQL(createNuggetImagesTable);
        // Each table after the first names an earlier one in REFERENCES, and the statements run in
        // that order.
        sqLiteDatabase.execSQL(createFavoritesTable);
    }

    /**
     * Every version change handled here keeps no rows, favorites included; IF EXISTS lets the
     * drops pass when a table was never made.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // drop
        db.execSQL("DROP TABLE IF EXISTS " + provider.getFeedTable() + ";");
        db.execSQL("DROP TABLE IF EXISTS " + provider.getNuggetTable() + ";");
        db.execSQL("DROP TABLE IF EXISTS " + provider.getNuggetImageTable() + ";");
        db.execSQL("DROP TABLE IF EXISTS " + provider.getFavoritesTable() + ";");

        // re-create
        createTables(db);

    }

}
