/*
 * Creates and upgrades the SQLite schema of a school sports store, with table names taken from the
 * provider. The tables hold schools, sports per school, teams, games, game details and favorites,
 * plus a case-insensitive index on school names. An upgrade rebuilds every table empty except
 * favorites, whose rows are carried across when the old version is below 8.
 */
package com.brinobex.android.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brinobex.android.util.Logger;

/**
 * Provides SQLite support to our compound provider by implementing the
 * SqliteOpenHelper class.
 */
public class SportsDbHelper extends SQLiteOpenHelper  {

    // reference to providers
    private SchoolProvider provider;


    SportsDbHelper(Context context, SchoolProvider _provider, SQLiteDatabase.CursorFactory factory)
    {
        // The provider names the database file. The provider can only be stored after the chained
        // constructor returns.
        this(context, _provider.getDatabaseName(), factory);
        // Keeping the provider after the chained call works, since onCreate and onUpgrade run only
        // once the database is first opened.
        this.provider = _provider;
    }

    /**
     * The provider stays null on this path, and onCreate and onUpgrade read every table name from
     * it.
     */
    private SportsDbHelper(Context context, String dbName, SQLiteDatabase.CursorFactory factory)
    {
        // SchoolProvider.DATABASE_VERSION is the schema version; raising it makes SQLiteOpenHelper
        // call onUpgrade with the stored and new numbers.
        super(context, dbName, factory, SchoolProvider.DATABASE_VERSION);
    }
    



    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        Logger.log("PrepSportsProvider", "hit onCreate");
        
        // schools
        String createSchoolsTable = "CREATE TABLE "
                + provider.getSchoolTable() + " ("
                + "_id"         + " INTEGER PRIMARY KEY NOT NULL, "
                + "name"        + " TEXT NOT NULL COLLATE NOCASE, "
                + "saxoprofileid"    + " INTEGER, "
                + "address1"    + " TEXT, "
                + "address2"    + " TEXT, "
                + "city"        + " TEXT, "
                + "state"       + " TEXT, "
                + "zip"         + " TEXT, "
                + "url"         + " TEXT, "
                + "color1"      + " TEXT, "
                + "color2"      + " TEXT, "
                + "longitude"   + " TEXT, "
                + "latitude"    + " TEXT, "
                + "last_updated" + " TEXT NOT NULL, "
                + "latest"      + " TEXT "
                + ");";

        // sports
        String createSportsTable = "CREATE TABLE "
                + provider.getSportTable() + " ("
                + "_id" + " INTEGER NOT NULL, "
                + "school_id"   + " REFERENCES "
                + provider.getSchoolTable() + "(_id), "
                + "name" + " TEXT NOT NULL, "
                + " PRIMARY KEY(_id,school_id) "
                + ");";

        // teams
        String createTeamsTable = "CREATE TABLE "
                + provider.getTeamTable() + " ("
                + "_id"         + " INTEGER NOT NULL, "
                + "school_id"   + " REFERENCES "
                + provider.getSchoolTable() + "(_id), "
                + "sport_id" + " REFERENCES "
                + provider.getSportTable() + "(_id), "
                + "name"        + " TEXT NOT NULL, "
                + "abbreviation" + " TEXT, "
                + "nickname"    + " TEXT, "
                + "logo_url"    + " TEXT, "
                + "class"       + " TEXT, "
                + " PRIMARY KEY(_id,school_id,sport_id) "
                + ");";

        // games
        String createGamesTable = "CREATE TABLE "
                + provider.getGameTable() + " ("
                + "_id"          + " INTEGER NOT NULL, "
                + "school_id"    + " REFERENCES "
                + provider.getSchoolTable() + "(_id), "
                + "sport_id" + " REFERENCES "
                + provider.getSportTable() + "(_id), "
                + "team_id" + " REFERENCES "
                + provider.getTeamTable() + "(_id), "
                + "game_type"    + " TEXT NOT NULL, "
                + "game_date"    + " TEXT NOT NULL, "
                + "game_time"    + " TEXT, "
                + "is_final"     + " BOOLEAN DEFAULT FALSE, "
                + "home_team_id" + " INTEGER, "
                + " PRIMARY KEY(_id,school_id,sport_id,team_id) "
                + ");";

        // gamedetail_table
        String createGameDetailTable = "CREATE TABLE "
                + provider.getGameDetailTable() + " ("
                + "_id"          + " INTEGER NOT NULL, "
                + "game_id"    + " REFERENCES "
                + provider.getGameTable() + "(_id), "
                + "name"    + " TEXT NOT NULL, "
                + "points" + " INTEGER, "
                + " PRIMARY KEY(_id,game_id) "
                + ");";
        
        // Same columns as the feed store's favorites table; an insert that omits type gets
        // 'PrepSportsProvider'.
        String createFavoritesTable = "CREATE TABLE " +
                provider.getFavoritesTable() + " (" + 
                "_id TEXT NOT NULL PRIMARY KEY" + ", " + 
                "type TEXT NOT NULL DEFAULT 'PrepSportsProvider'" + ", " + 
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
        
        // The index uses the same NOCASE collation as the name column, so case-insensitive lookups
        // and sorts on name can use it.
        String createIndex = "CREATE INDEX name_index ON "+provider.getSchoolTable()+
                " (name COLLATE NOCASE)";

        // write
        sqLiteDatabase.execSQL(createSchoolsTable);
        sqLiteDatabase.execSQL(createSportsTable);
        sqLiteDatabase.execSQL(createTeamsTable);
        sqLiteDatabase.execSQL(createGamesTable);
        sqLiteDatabase.execSQL(createGameDetailTable);
        sqLiteDatabase.execSQL(createFavoritesTable);
        // The index goes last because it needs the school table to exist.
        sqLiteDatabase.execSQL(createIndex);
    }

    /**
     * Example 6 to 8: favorites is renamed to _TEMP and onCreate makes a new favorites table. The
     * eight original columns are then copied and _TEMP dropped, so published, link and the author
     * fields stay null. Example 7 to 8: the same rename, then all twelve columns are copied.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        Logger.log("PrepSportsProvider", "Upgrading DB from "+oldVersion+" to "+newVersion);
        
        // drop
        //drop old tables
        db.execSQL("DROP TABLE IF EXISTS " + provider.getSchoolTable() + ";");
        // Dropping the school table just above also removes name_index, so the CREATE INDEX in
        // onCreate does not collide.
        db.execSQL("DROP TABLE IF EXISTS " + provider.getSportTable() + ";");
        db.execSQL("DROP TABLE IF EXISTS " + provider.getTeamTable() + ";");
        db.execSQL("DROP TABLE IF EXISTS " + provider.getGameTable() + ";");
        db.execSQL("DROP TABLE IF EXISTS " + provider.getGameDetailTable() + ";");
        
        //if it's less then version 8, we add the FAVORITES_TABLE_TEMP and copy that over,
        //otherwise, just drop the old table and recreate it as normal on the next line
        if(oldVersion < 8){
            //we will add the _TEMP favorites table, DO NOT create the real favorites yet!
            db.execSQL("DROP TABLE IF EXISTS " + provider.getFavoritesTable() + "_TEMP;");
            // The rename keeps the old rows while onCreate builds the new table; it needs the
            // favorites table to exist, and the _TEMP name was freed just before.
            db.execSQL("ALTER TABLE " + provider.getFavoritesTable() + " RENAME TO " + provider.getFavoritesTable() + "_TEMP;");
            
        }else{
            // From version 8 on, favorites are dropped like the other tables and come back empty.
            db.execSQL("DROP TABLE IF EXISTS " + provider.getFavoritesTable() + ";");
        }
        
        // re-create
        onCreate(db);
        
        //before version 7 only the original columns are copied from the _TEMP table
        if(oldVersion < 7){
            //just copy over all the original columns
            db.execSQL("INSERT INTO "+provider.getFavoritesTable()+"(" +
                    "_id, type, title, subtitle, thumb, image, data_uri, data" +
                    ") SELECT " +
                    "_id, type, title, subtitle, thumb, image, data_uri, data" +
                    " FROM "+provider.getFavoritesTable()+"_TEMP;");
            // Once copied, _TEMP is not needed.
            db.execSQL("DROP TABLE IF EXISTS " + provider.getFavoritesTable() + "_TEMP;");
        }
        
        if(oldVersion == 7 && newVersion == 8){
            //copy over the extra columns
            db.execSQL("INSERT INTO "+provider.getFavoritesTable()+"(" +
                    "_id, type, title, subtitle, published, thumb, image, link, author_name, author_photo, data_uri, data" +
                    ") SELECT " +
                    "_id, type, title, subtitle, published, thumb, image, link, author_name, author_photo, data_uri, data" +
                    " FROM "+provider.getFavoritesTable()+"_TEMP;");
            // The copy runs only when the target version is exactly 8.
            db.execSQL("DROP TABLE IF EXISTS " + provider.getFavoritesTable() + "_TEMP;");
        }
        
    }

}
