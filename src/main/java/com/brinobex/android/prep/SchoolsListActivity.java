/*
 * Loads the schools from the prep school feed provider with a cursor loader, sorted by name
 * regardless of case. Each new cursor goes to both the list adapter and a section indexer built on
 * its first-letter column. The search view's listeners are given this activity, and onCreateLoader
 * turns a non-null filterQuery into a name match. The origin passed in decides whether Up finishes
 * or returns to home.
 */
package com.brinobex.android.prep;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.brinobex.android.prep.provider.school.PrepSchoolFeed;
import com.brinobex.android.util.ImageLoader;
import com.brinobex.android.util.ImageLoaderFactory;
import com.brinobex.android.util.Logger;
import com.brinobex.android.widget.CursorSectionIndexer;

/**
 * Lists the schools by name, with fast scroll by letter and a search that narrows the list.
 */
public class SchoolsListActivity extends SherlockFragmentActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    public static final String TAG = Logger.makeTag("SchoolsListActivity");
    /**
     * The regex splits before every character but the first, giving 26 single-letter sections, A
     * to Z.
     */
    static final String[] SECTIONS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".split("(?!^)");

    /**
     * Starts with no cursor and is replaced on each load, so the sections always index the
     * adapter's current cursor; column 2 holds the uppercased first letter.
     */
    CursorSectionIndexer sectionIndexer = new CursorSectionIndexer(null, 2, SECTIONS);
    CharSequence savedQuery;
    /**
     * While non-null, onCreateLoader limits the query to names that contain this text.
     */
    String filterQuery;
    float density = 1.0f;
    Drawable defaultThumbnail;
    private ImageLoader imageLoader;
    private SchoolsListAdapter adapter;
    /**
     * Stays 0 when there are no extras, which returns home on Up.
     */
    private int sourceOrigin = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getExtras() != null) {
            sourceOrigin = getIntent().getExtras().getInt("_intent_from");
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.list);

        density = getResources().getDisplayMetrics().density;
        defaultThumbnail = getResources().getDrawable(R.drawable.defaultblogicon);
        imageLoader = ImageLoaderFactory.create(this);
        imageLoader.setListMode(true);

        ListView list = (ListView) findViewById(R.id.list);
        list.setEmptyView(findViewById(android.R.id.empty));
        adapter = new SchoolsListAdapter(this, this, R.layout.school_item, null, 0);
        list.setAdapter(adapter);
        list.setFastScrollEnabled(true);
        // onCreateLoader reads filterQuery, so a changed query takes effect only when this loader
        // is created again.
        getSupportLoaderManager().initLoader(R.id.loader_schoollist, null, this);
    }

    void loadImage(ImageView view, View loadingView, String url, int width, int height) {
        imageLoader.displayImage(url, view, loadingView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.schools_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(new SearchQueryListener(this, searchView));
        searchView.setOnSearchClickListener(new SearchRestoreListener(this, searchView));
        searchItem.setOnActionExpandListener(new SearchExpandListener(this, searchView));
        return true;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Columns by index, as SchoolsListAdapter reads them: id, name, first letter, city, state,
        // and the joined favourite's id.
        String[] projection = {
            "prepsportsschools._id", "name", "upper(substr(name, 1, 1))", "city", "state", "prepschoolfavorites._id"
        };
        String selection = filterQuery != null ? "name LIKE ?" : null;
        // The query is wrapped in % on both sides, so oak matches both Oakland and Red Oak;
        // SQLite's LIKE also ignores ASCII case.
        String[] selectionArgs = filterQuery != null ? new String[] { "%" + filterQuery + "%" } : null;
        // NOCASE sorting keeps lower- and upper-case names together, which the letter sections
        // rely on because they uppercase the first letter.
        return new CursorLoader(this, PrepSchoolFeed.getInstance().getUri(), projection, selection, selectionArgs,
            "name COLLATE NOCASE");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // The indexer is rebuilt before the swap, so it matches the cursor the list is about to
        // show.
        sectionIndexer = new CursorSectionIndexer(cursor, 2, SECTIONS);
        adapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.swapCursor(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Origin 6 means the home screen started this one, so finishing returns there;
            // otherwise home is brought forward with CLEAR_TOP.
            if (sourceOrigin == 6) {
                finish();
            } else {
                startActivity(new Intent(this, OWHPrepActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
