package com.brinobex.android.prep;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.ResourceCursorAdapter;
import android.widget.SectionIndexer;

import com.brinobex.android.util.Logger;

// ==========================================================================
// Cursor adapter that delegates section indexing to the activity's
// indexer, to support alpha index scrolling
// ==========================================================================
abstract class SectionIndexCursorAdapter extends ResourceCursorAdapter implements SectionIndexer {

    // ======================================================================
    // Data
    // ======================================================================

    final SchoolsListActivity schoolsListActivity;

    // ======================================================================
    // Constructors
    // ======================================================================

    public SectionIndexCursorAdapter ( SchoolsListActivity schoolsListActivity, Context context, int layout,
                                       Cursor c, int flags ) {
        // The layout is the row resource inflated for each new row. The flags go unchanged to
        // ResourceCursorAdapter.
        super( context, layout, c, flags );

        // All three SectionIndexer methods read the activity's sectionIndexer when they are
        // called. It must be set before the list asks for sections.
        this.schoolsListActivity = schoolsListActivity;
        Logger.debug( SchoolsListActivity.TAG, "Hit the new alpha Indexer constructor!" );
    }

    // ======================================================================
    // Super Overrides
    // ======================================================================

    /**
     * Position in the list where the given section starts.
     *
     * @param section Section index
     * @return Position in list
     */
    @Override
    public int getPositionForSection ( int section ) {

        // This delegates to whatever indexer the activity holds at call time, so swapping the
        // indexer needs no new adapter.
        return schoolsListActivity.sectionIndexer.getPositionForSection( section );
    }

    /**
     * Section that contains the given list position.
     *
     * @param position Position in list
     * @return Section index
     */
    @Override
    public int getSectionForPosition ( int position ) {

        return schoolsListActivity.sectionIndexer.getSectionForPosition( position );
    }

    /**
     * The array of sections, E.g. "A", "B", ...
     *
     * @return Sections from the activity's indexer
     */
    @Override
    public Object[] getSections ( ) {

        // The order of this array defines the section numbers used by the two methods above.
        return schoolsListActivity.sectionIndexer.getSections( );
    }
}
