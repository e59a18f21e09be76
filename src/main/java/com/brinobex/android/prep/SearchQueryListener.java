/*
 * Turns search text into the activity's filterQuery and restarts the school list loader, both
 * while typing and on submit. An empty string is stored as null. restartLoader drops the previous
 * loader, so the list is queried again for each new filter.
 */
package com.brinobex.android.prep;

import android.text.TextUtils;

import com.actionbarsherlock.widget.SearchView;

// ==========================================================================
// Add query listener to support text queries
// ==========================================================================
class SearchQueryListener implements SearchView.OnQueryTextListener {

    // ======================================================================
    // Data
    // ======================================================================

    final SchoolsListActivity schoolsListActivity;

    private final SearchView searchView;

    // ======================================================================
    // Constructor
    // ======================================================================

    SearchQueryListener ( SchoolsListActivity schoolsListActivity, SearchView searchView ) {

        this.schoolsListActivity = schoolsListActivity;
        this.searchView          = searchView;
    }

    // ======================================================================
    // Override
    // ======================================================================

    @Override
    public boolean onQueryTextChange ( String newText ) {

        // Every keystroke restarts the loader; clearing the field turns "" into null.
        schoolsListActivity.filterQuery = !TextUtils.isEmpty( newText ) ? newText : null;
        schoolsListActivity.getSupportLoaderManager( ).restartLoader( R.id.loader_schoollist, null, schoolsListActivity );

        return true;
    }

    @Override
    public boolean onQueryTextSubmit ( String query ) {

        schoolsListActivity.filterQuery = !TextUtils.isEmpty( query ) ? query : null;
        // Same filter step as onQueryTextChange, so a submit repeats the query for the final text.
        schoolsListActivity.getSupportLoaderManager( ).restartLoader( R.id.loader_schoollist, null, schoolsListActivity );

        // Focus leaves the field after a submit, so the soft keyboard can close.
        searchView.clearFocus( );
        // Returning true marks the submit as handled, so SearchView skips its own default
        // handling.
        return true;
    }
    // ----------------------------------------------------------------------
}
