/*
 * Keeps the search text when the action bar's search view collapses by storing it in the
 * activity's savedQuery field. SearchRestoreListener later puts that value back into the search
 * view.
 */
package com.brinobex.android.prep;

import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;

// ==========================================================================
// Saves the search query when the search action view collapses
// ==========================================================================
class SearchExpandListener implements MenuItem.OnActionExpandListener {

    // ======================================================================
    // Data
    // ======================================================================

    final SchoolsListActivity schoolsListActivity;

    private final    SearchView searchView;

    // ======================================================================
    // Constructor
    // ======================================================================

    SearchExpandListener ( SchoolsListActivity schoolsListActivity, SearchView searchView ) {

        this.schoolsListActivity = schoolsListActivity;
        this.searchView          = searchView;
    }

    // ======================================================================
    // Override
    // ======================================================================

    @Override
    public boolean onMenuItemActionExpand ( MenuItem item ) {

        // Returning true lets the menu item expand; false would keep it collapsed.
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse ( MenuItem item ) {

        // Save the query so it can be restored later
        schoolsListActivity.savedQuery = searchView.getQuery( );

        // Returning true lets the collapse go ahead once the query is stored.
        return true;
    }
    // ----------------------------------------------------------------------
}
