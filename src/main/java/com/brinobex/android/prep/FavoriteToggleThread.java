/*
 * Writes or removes one favourite row through the content resolver on this worker thread, copying
 * the article's fields from the activity. It then hops to the UI thread to record the new state
 * and relabel the menu item. The database step runs only when saveToDb is set, so the same thread
 * can also apply a known state without touching storage.
 */
package com.brinobex.android.prep;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.brinobex.android.prep.provider.PZCompoundFavoriteFeed;

/**
 * Stores or deletes the article as a favourite off the UI thread, when asked to, then shows the
 * state on the activity.
 */
class FavoriteToggleThread extends Thread {

    private final ArticleViewActivity activity;
    private final boolean saveToDb;
    private final boolean favorite;

    FavoriteToggleThread(ArticleViewActivity activity, boolean saveToDb, boolean favorite) {
        this.activity = activity;
        this.saveToDb = saveToDb;
        this.favorite = favorite;
    }

    @Override
    public void run() {
        if (saveToDb) {
            ContentResolver resolver = activity.getContentResolver();
            Uri uri = PZCompoundFavoriteFeed.getInstance().getUri();
            if (favorite) {
                ContentValues values = new ContentValues();
                values.put("_id", activity.id);
                values.put("title", activity.title);
                values.put("subtitle", activity.subtitle);
                values.put("published", activity.published);
                values.put("thumb", activity.nuggetImage);
                // The same image url fills both columns: the favourites list reads thumb for its
                // thumbnail, and a reopened article gets image as its nuggetimage.
                values.put("image", activity.nuggetImage);
                values.put("link", activity.link);
                values.put("data", activity.content);
                resolver.insert(uri, values);
            } else {
                // Removal matches on the article id alone.
                resolver.delete(uri, "_id = ?", new String[] { activity.id });
            }
        }
        // View and menu fields may only be changed on the main thread, hence the hop back.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.isFavorite = favorite;
                // The menu item is null until the options menu exists; the flag is still set
                // either way.
                if (activity.favoriteItem != null) {
                    activity.favoriteItem.setTitle(favorite ? R.string.unfavorite : R.string.favorite);
                }
            }
        });
    }
}
