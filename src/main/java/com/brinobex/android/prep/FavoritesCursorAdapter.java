/*
 * Binds each favourites row from the cursor by column name: the title, a subtitle that falls back
 * to the published date, and a thumbnail fetched through the owning activity's image loader. Rows
 * are recycled, so every bind sets both the thumbnail's and the spinner's visibility.
 */
package com.brinobex.android.prep;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.ResourceCursorAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinobex.android.util.ImageLoader;

/**
 * A favourite's row: its title, its subtitle or else its published date, and its thumbnail.
 */
class FavoritesCursorAdapter extends ResourceCursorAdapter {

    private final FavoritesActivity activity;

    FavoritesCursorAdapter(FavoritesActivity activity, Context context, int layout, Cursor c, int flags) {
        super(context, layout, c, flags);
        this.activity = activity;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String subtitle = cursor.getString(cursor.getColumnIndex("subtitle"));
        // An empty or null subtitle is replaced by the published column, so the second line is
        // blank only when both are empty.
        if (TextUtils.isEmpty(subtitle)) {
            subtitle = cursor.getString(cursor.getColumnIndex("published"));
        }
        ((TextView) view.findViewById(R.id.title)).setText(cursor.getString(cursor.getColumnIndex("title")));
        ((TextView) view.findViewById(R.id.subtitle)).setText(subtitle);

        ImageView thumb = (ImageView) view.findViewById(R.id.thumb);
        View loading = view.findViewById(R.id.loading);
        String thumbUrl = cursor.getString(cursor.getColumnIndex("thumb"));
        if (!TextUtils.isEmpty(thumbUrl)) {
            // The thumbnail is hidden and the spinner shown while the image is fetched; the loader
            // receives both views.
            thumb.setVisibility(View.INVISIBLE);
            loading.setVisibility(View.VISIBLE);
            activity.imageLoader.displayImage(thumbUrl, thumb, loading);
        } else {
            // The view's pending display is cancelled before the default icon is set, because this
            // recycled view may last have been bound to a row with a thumbnail.
            ImageLoader.cancelDisplay(thumb);
            thumb.setImageDrawable(activity.defaultBlogIcon);
            loading.setVisibility(View.INVISIBLE);
            thumb.setVisibility(View.VISIBLE);
        }
    }
}
