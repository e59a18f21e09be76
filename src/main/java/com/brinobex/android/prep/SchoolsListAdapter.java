/*
 * Binds school rows from a cursor into recycled list views, with section indexing inherited from
 * SectionIndexCursorAdapter. newView inflates a row and caches its child views in a
 * SchoolViewHolder tag. bindView reads that tag and fills the name, location and favorite marker
 * from fixed cursor columns. It then either asks the activity to load a team photo or shows the
 * activity's default thumbnail.
 */
package com.brinobex.android.prep;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinobex.android.util.Utils;

// ==========================================================================
// Section-indexed cursor adapter that binds school rows
// ==========================================================================
class SchoolsListAdapter extends SectionIndexCursorAdapter {

    // ======================================================================
    // Constructors
    // ======================================================================

    SchoolsListAdapter ( SchoolsListActivity schoolsListActivity, Context context, int layout, Cursor c,
                         int flags ) {
        super( schoolsListActivity, context, layout, c, flags );
    }

    // ======================================================================
    // Super Overrides
    // ======================================================================

    @Override
    public View newView ( Context context, Cursor cursor, ViewGroup parent ) {

        // The superclass inflates the layout passed to the constructor.
        View view = super.newView( context, cursor, parent );

        SchoolViewHolder holder = new SchoolViewHolder( );
        holder.nameView = ( TextView ) view.findViewById( R.id.name );
        holder.thumbView = ( ImageView ) view.findViewById( R.id.thumb );
        holder.locationView = ( TextView ) view.findViewById( R.id.location );
        holder.favView = ( ImageView ) view.findViewById( R.id.fav );
        holder.loadingView = view.findViewById( R.id.loading );

        // bindView casts this tag back, so every row it binds must have come from this newView.
        view.setTag( holder );
        return view;
    }

    @Override
    public void bindView ( View view, Context context, Cursor cursor ) {

        SchoolViewHolder holder = ( SchoolViewHolder ) view.getTag( );

        // Column order is fixed: 0 id, 1 name, 3 city, 4 state, 5 favorite; a negative id gives no
        // image URL, so the default thumbnail is shown.
        long schoolId = cursor.getLong( 0 );
        String imgUrl = null;
        if ( schoolId > -1 ) {
            imgUrl = "http://photos.example/tpweb/web/gateway.php?site=ow&tpl=TeamPhotoBySchoolID&u_school_id="
                                                   + schoolId;
        }
        String name = cursor.getString( 1 );
        // ----------------------------------------------------------------
        String loc_city  = cursor.getString( 3 );
        String loc_state = cursor.getString( 4 );
        String location  = "";
        // Both parts are needed: city "Springfield" and state "IL" give "Springfield, IL", while a
        // missing city or state leaves the location empty.
        if ( !TextUtils.isEmpty( loc_city ) && !TextUtils.isEmpty( loc_state )) {
            location = loc_city + ", " + loc_state;
        }

        // Any non-empty value in column 5 marks a favorite; null or empty hides the favorite view.
        boolean fav = !TextUtils.isEmpty( cursor.getString( 5 ));
        // ----------------------------------------------------------------
        holder.nameView.setText( name );
        holder.locationView.setText( location );
        holder.favView.setVisibility( fav ? View.VISIBLE : View.GONE );

        // --------------------------------------------------------------------
        if ( !TextUtils.isEmpty( imgUrl ) && imgUrl.contains( "pbcsi.dll" )) {

            // Only URLs containing pbcsi.dll are rewritten, through Utils.resizeImageUrl with 60
            // by 60 and the activity's density.
            imgUrl = Utils.resizeImageUrl( imgUrl, 60, 60, schoolsListActivity.density );
        }

        if ( !TextUtils.isEmpty( imgUrl )) {

            // Show the "loading" view and hide the image.
            holder.thumbView.setVisibility( View.INVISIBLE );
            holder.loadingView.setVisibility( View.VISIBLE );
            // Visibility is reset on every bind because a recycled row may still show the previous
            // school's image or loading state.
            schoolsListActivity.loadImage( holder.thumbView, holder.loadingView, imgUrl, 60, 60 );

        } else {

            // Set fallback thumbnail and show it, hide loading view.
            holder.thumbView.setImageDrawable( schoolsListActivity.defaultThumbnail );
            holder.loadingView.setVisibility( View.INVISIBLE );
            holder.thumbView.setVisibility( View.VISIBLE );
        }
    }
}
