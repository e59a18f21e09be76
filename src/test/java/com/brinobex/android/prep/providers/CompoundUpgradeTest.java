/*
 * Checks the upgrade of the compound database. A prep.db holding only the old saxofavorites table,
 * with no version set, is opened through CompoundDatabaseHelper. Its row is then expected in
 * compoundfavorites with its black and white colours exchanged, and the old table is expected to
 * be gone.
 */
package com.brinobex.android.prep.providers;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CompoundUpgradeTest {

    @Test
    public void oldSaxoFavouritesMoveWithTheirColoursSwitched() {
        Context context = RuntimeEnvironment.getApplication();
        // openOrCreateDatabase does not create missing directories, so the databases folder is
        // made first.
        context.getDatabasePath("prep.db").getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("prep.db"), null);
        old.execSQL("CREATE TABLE saxofavorites (_id, title, subtitle, thumb, image, data_uri, data)");
        old.execSQL("INSERT INTO saxofavorites VALUES ('a1', 'Old story', null, null, null, null, "
            + "'<body style=\"background-color:#000;\"><div style=\"color:#fff;\">x</div>')");
        old.close();

        PZCompoundContentProvider provider = new PZCompoundContentProvider();
        SQLiteDatabase db = new CompoundDatabaseHelper(provider, context, provider, null).getWritableDatabase();
        Cursor c = db.rawQuery("SELECT title, data FROM compoundfavorites WHERE _id = 'a1'", null);
        c.moveToFirst();
        assertEquals("Old story", c.getString(0));
        // The #000 background became #fff and the #fff text became #000.
        assertEquals("<body style=\"background-color:#fff;\"><div style=\"color:#000;\">x</div>", c.getString(1));
        c.close();
        // No sqlite_master entry means saxofavorites was dropped.
        Cursor saxo = db.rawQuery("SELECT name FROM sqlite_master WHERE name = 'saxofavorites'", null);
        assertEquals(0, saxo.getCount());
    }
}
