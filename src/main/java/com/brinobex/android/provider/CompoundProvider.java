package com.brinobex.android.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;

import com.brinobex.android.adapter.ListColumns;

/**
 * Read-only provider that merges the favorites of several providers into a
 * single cursor.
 */
public class CompoundProvider extends ContentProvider {

    protected FavoritesUriMatcher uriMatcher;



    /**
     * @param uriMatcher matcher holding the favorites tables to merge
     */
    protected CompoundProvider(final FavoritesUriMatcher uriMatcher) {
        // The matcher supplies the list of favorites URIs that query reads from.
        this.uriMatcher = uriMatcher;
    }



    /*
     * (non-Javadoc)
     * @see android.content.ContentProvider#onCreate()
     */
    @Override
    public boolean onCreate() {
        return true;
    }



    /**
     * @return the uriMatcher
     */
    public FavoritesUriMatcher getUriMatcher() {
        return uriMatcher;
    }


    @Override
    public String getType(Uri uri) {
        // get the matcher
        final FavoritesUriMatcher match = getUriMatcher();

        // get columns
        final ListColumns bmColumns = match.getFavorites();

        String type = null;

        // match uri & return type from columns
        switch (match.match(uri)) {
            case 1:
                type = bmColumns.getContentType();
                break;

            case 2:
                type = bmColumns.getContentItemType();
                break;

            default:
                throw new IllegalArgumentException("Unknown URI type: " + uri);
        }

        return type;
    }



    /**
     * This provider is read-only. Changes have to go to the providers that own each favorites
     * table.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // this operation not supported
        throw new IllegalArgumentException("Unsupported operation for URI: " + uri.toString());
    }



    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // this operation not supported
        throw new IllegalArgumentException("Unsupported operation for URI: " + uri.toString());
    }



    /**
     * Runs the same projection, selection, arguments and sort order against each favorites URI,
     * ignoring the uri passed in. The results are joined in array order, so sortOrder applies
     * within each part but not across parts. An empty array gives an empty cursor.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // get the list of favorites
        ListColumns[] favoritesList = getUriMatcher().getFavoritesArray();

        // create cursor array
        Cursor[] cursors = new Cursor[favoritesList.length];

        try {
            for (int i = 0; i < favoritesList.length; i++) {
                // uri
                Uri favoritesListUri = favoritesList[i].getUri();

                // query
                cursors[i] = getContext().getContentResolver().query(favoritesListUri, projection, selection,
                        selectionArgs, sortOrder);
            }
        } catch (RuntimeException e) {
            // the cursors opened before the failure
            for (Cursor cursor : cursors)
                if (cursor != null)
                    cursor.close();
            throw e;
        }

        // Closing the merged cursor also closes every cursor it wraps.
        return new MergeCursor(cursors);
    }



    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // this operation not supported
        throw new IllegalArgumentException("Unsupported operation for URI: " + uri.toString());
    }
}
