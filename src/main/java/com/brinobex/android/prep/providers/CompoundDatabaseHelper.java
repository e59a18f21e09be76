/*
 * Database helper that, after the superclass has created or upgraded its schema, copies rows from
 * a saxofavorites table into the provider's favorites table and then drops four saxo tables. Both
 * onCreate and onUpgrade call super first and createTables second, so the copy runs against the
 * schema the superclass has just set up. While copying, the HTML in each favorite's data column is
 * rewritten from dark to light colors.
 */
package com.brinobex.android.prep.providers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brinobex.android.provider.CompoundContentProvider;
import com.brinobex.android.provider.NuggetDbHelper;
import com.brinobex.android.util.Logger;

/**
 * Database helper class.
 */
class CompoundDatabaseHelper extends NuggetDbHelper {

  /**
   * Supplies the name of the favorites table that migrated rows are inserted into.
   */
  private final PZCompoundContentProvider provider;

  CompoundDatabaseHelper(PZCompoundContentProvider provider, Context context,
      CompoundContentProvider contentProvider, SQLiteDatabase.CursorFactory factory) {
    super(context, contentProvider, factory);
    this.provider = provider;
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    super.onCreate(db);
    createTables(db);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    super.onUpgrade(db, oldVersion, newVersion);
    createTables(db);
  }

  protected void createTables(SQLiteDatabase db) {
    Cursor c = null;

    try {
      // sqlite_master lists schema objects; a row with this name and type "table" means the
      // saxofavorites table is present.
      c = db.rawQuery("SELECT * FROM sqlite_master WHERE name = ? and type = ?", new String[] {
          "saxofavorites", "table"
      });

      boolean saxoTableExists = c.getCount() > 0;

      if (c != null) {
        c.close();
      }

      Logger.log("CompoundContentProvider", "Saxo Favs Exists: " + (saxoTableExists ? "TRUE" : "FALSE"));

      // Rows are copied only when the table exists; otherwise the code goes straight to the drops.
      if (saxoTableExists) {
        c = db.query("saxofavorites", new String[] {
            "_id", "title", "subtitle", "thumb", "image", "data_uri", "data"
        }, null, null, null, null, null);

        if (c != null && c.moveToFirst()) {
          do {
            ContentValues values = new ContentValues();
            // Values are read by position in the projection above: 0 _id, 1 title, 2 subtitle, 3
            // thumb, 4 image, 5 data_uri, 6 data. Copying _id keeps each favorite's id.
            values.put("_id", c.getString(0));
            values.put("title", c.getString(1));
            values.put("subtitle", c.getString(2));
            values.put("thumb", c.getString(3));
            values.put("image", c.getString(4));
            values.put("data_uri", c.getString(5));

            String data = c.getString(6);

            // Null data is stored as null; non-null markup gets three exact replacements: body
            // background #000 to #fff, the bold 13px #ccc header to #333, and #fff div text to
            // #000. Markup that does not match a pattern exactly is left as it is.
            if (data != null) {
              // Switch the stored markup from dark to light colors
              data =
                  data.replace("<body style=\"background-color:#000;", "<body style=\"background-color:#fff;")
                      .replace("<div style=\"font-size: 13px; font-weight: bold; color: #ccc;\">",
                          "<div style=\"font-size: 13px; font-weight: bold; color: #333;\">").replace(
                          "<div style=\"color:#fff;\">", "<div style=\"color:#000;\">");
            }

            values.put("data", data);

            // "data_uri" is the null-column hack, used only for an empty row, and every row here
            // has seven values; SQLiteDatabase.insert returns -1 on a conflict such as a duplicate
            // _id, so that row is skipped without throwing.
            db.insert(provider.getFavoritesTable(), "data_uri", values);
          } while (c.moveToNext());
        }
      }

      // IF EXISTS lets these run on every create and upgrade; saxofavorites is dropped last, after
      // its rows are copied, so a later upgrade finds nothing to migrate.
      db.execSQL("DROP TABLE IF EXISTS saxofeeds;");
      db.execSQL("DROP TABLE IF EXISTS saxoarticles;");
      db.execSQL("DROP TABLE IF EXISTS saxoarticleimages;");
      db.execSQL("DROP TABLE IF EXISTS saxofavorites;");

    } finally {
      // Closes the second cursor when one was opened; the first was closed right after its count
      // was read.
      if (c != null) {
        c.close();
      }
    }
  }
}
