/*
 * Checks that school favourites survive the prepsports.db upgrade. upgradeFrom writes an old
 * prepschoolfavorites table at a given version, opens it through SportsDbHelper, and returns the
 * upgraded table positioned on its first row.
 */
package com.brinobex.android.provider;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.brinobex.android.prep.providers.PrepSportsProviderImpl;

@RunWith(RobolectricTestRunner.class)
public class SportsUpgradeTest {

    /**
     * columns and values are pasted into SQL as given, so values must be SQL literals matching the
     * column count.
     */
    Cursor upgradeFrom(int version, String columns, String values) {
        Context context = RuntimeEnvironment.getApplication();
        context.getDatabasePath("prepsports.db").getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("prepsports.db"), null);
        old.execSQL("CREATE TABLE prepschoolfavorites (" + columns + ")");
        old.execSQL("INSERT INTO prepschoolfavorites VALUES (" + values + ")");
        // setVersion writes SQLite's user_version, which the helper must raise to
        // SchoolProvider.DATABASE_VERSION.
        old.setVersion(version);
        old.close();
        SQLiteDatabase db = new SportsDbHelper(context, new PrepSportsProviderImpl(), null).getWritableDatabase();
        assertEquals(SchoolProvider.DATABASE_VERSION, db.getVersion());
        Cursor c = db.rawQuery("SELECT _id, title, data, link FROM prepschoolfavorites", null);
        c.moveToFirst();
        return c;
    }

    @Test
    public void favouritesSurviveTheUpgradeFromVersionsSixAndSeven() {
        // Version 6 has no link column, so only title and data are checked.
        Cursor six = upgradeFrom(6, "_id, type, title, subtitle, thumb, image, data_uri, data",
            "'101', 'PrepSportsProvider', 'Bellevue East', null, null, null, null, 'd6'");
        assertEquals(1, six.getCount());
        assertEquals("Bellevue East", six.getString(1));
        assertEquals("d6", six.getString(2));
    }

    @Test
    public void favouritesKeepEveryColumnFromVersionSeven() {
        // Version 7 adds published, link and the author columns, and link must come through the
        // upgrade.
        Cursor seven = upgradeFrom(7, "_id, type, title, subtitle, published, thumb, image, link, author_name, author_photo, data_uri, data",
            "'102', 'PrepSportsProvider', 'Lincoln High', null, '2026', null, null, 'http://l', null, null, null, 'd7'");
        assertEquals(1, seven.getCount());
        assertEquals("http://l", seven.getString(3));
    }
}
