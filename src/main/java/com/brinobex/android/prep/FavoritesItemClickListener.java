/*
 * Turns a tapped favourites row into the extras ArticleViewActivity reads, copying every stored
 * column from the row the cursor points at.
 */
package com.brinobex.android.prep;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Opens the clicked favourite as an article. Origin 3 makes the article's Up return here.
 */
class FavoritesItemClickListener implements AdapterView.OnItemClickListener {

    private final FavoritesActivity activity;
    private final ListView listView;

    FavoritesItemClickListener(FavoritesActivity activity, ListView listView) {
        this.activity = activity;
        this.listView = listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list's item is its cursor moved to that row, so every read below comes from the
        // tapped row.
        Cursor c = (Cursor) listView.getItemAtPosition(position);
        Intent intent = new Intent(activity, ArticleViewActivity.class);
        intent.putExtra("_intent_from", 3);
        // Everything opened here comes from the favourites table, so the article starts marked as
        // a favourite.
        intent.putExtra("favorites", true);
        intent.putExtra("_id", c.getString(c.getColumnIndex("_id")));
        intent.putExtra("title", c.getString(c.getColumnIndex("title")));
        intent.putExtra("subtitle", c.getString(c.getColumnIndex("subtitle")));
        // The stored column names differ from the extra keys: data becomes content and image
        // becomes nuggetimage, the columns FavoriteToggleThread fills from those fields.
        intent.putExtra("content", c.getString(c.getColumnIndex("data")));
        intent.putExtra("link", c.getString(c.getColumnIndex("link")));
        intent.putExtra("nuggetimage", c.getString(c.getColumnIndex("image")));
        intent.putExtra("published", c.getString(c.getColumnIndex("published")));
        activity.startActivity(intent);
    }
}
