/*
 * On a click, copies the activity's savedQuery back into the search view; SearchExpandListener
 * stores that value when the view collapses.
 */
package com.brinobex.android.prep;

import android.view.View;

import com.actionbarsherlock.widget.SearchView;

// ==========================================================================
// Restores the saved search query on click
// ==========================================================================
class SearchRestoreListener implements View.OnClickListener {

    // ======================================================================
    // Data
    // ======================================================================

    final SchoolsListActivity schoolsListActivity;

    /**
     * The view that receives the restored text; it is fixed at construction.
     */
    private final    SearchView searchView;

    // ======================================================================
    // Constructor
    // ======================================================================

    SearchRestoreListener ( SchoolsListActivity schoolsListActivity, SearchView searchView ) {

        this.schoolsListActivity = schoolsListActivity;
        this.searchView          = searchView;
    }

    // ======================================================================
    // Override
    // ======================================================================

    @Override
    public void onClick ( View v ) {

        // Restore the saved query without submitting it.
        searchView.setQuery( schoolsListActivity.savedQuery, false );
    }
    // ----------------------------------------------------------------------
}
