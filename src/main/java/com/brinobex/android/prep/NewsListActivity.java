/*
 * Shows the news feed's nuggets newest first through a cursor loader over the compound feed
 * provider, with a simple adapter mapping title and published date into each row. A tap reads the
 * row's columns by index, so the projection order in onCreateLoader and the indices in onItemClick
 * must change together. The origin code read at creation decides whether Up finishes or returns to
 * the home screen.
 */
package com.brinobex.android.prep;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.brinobex.android.prep.provider.school.CompoundFeed;
import com.brinobex.android.util.Logger;

/**
 * Lists the nuggets of the app's news feed; querying them also fetches the feed, and the list
 * follows the provider's change notices. A row opens the article.
 */
public class NewsListActivity extends SherlockFragmentActivity implements LoaderManager.LoaderCallbacks<Cursor>,
        AdapterView.OnItemClickListener {
    public static final String TAG = Logger.makeTag("NewsListActivity");

    private SimpleCursorAdapter adapter;
    /**
     * Stays 0 when the intent has no extras, which takes the return-home branch on Up.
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

        ListView list = (ListView) findViewById(R.id.list);
        list.setEmptyView(findViewById(android.R.id.empty));
        // Starts with no cursor until onLoadFinished supplies one; only title and published are
        // shown, in the title and subtitle views.
        adapter = new SimpleCursorAdapter(this, R.layout.news_item, null, new String[] { "title", "published" },
            new int[] { R.id.title, R.id.subtitle }, 0);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        // On recreation the loader manager reuses loader 0 instead of querying again.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The path picks the feed by the id in the news_feed_id string resource, then asks for
        // that feed's nuggets.
        Uri uri = CompoundFeed.getInstance().getUri().buildUpon().appendPath("id")
            .appendPath(getString(R.string.news_feed_id)).appendPath("nugget").build();
        // Feed, nugget, image and favourite tables share column names, so each is qualified.
        String[] projection = {
            "compoundnuggets._id AS _id", "compoundnuggets.title AS title", "compoundnuggets.content AS content",
            "compoundnuggets.link AS link", "compoundnuggets.published AS published",
            "compoundnuggets.author_name AS author_name", "compoundnuggetimages.url AS nuggetimage",
            "compoundfavorites._id AS favorite"
        };
        // The favourite column carries the joined favourites row's id; onItemClick treats null as
        // not a favourite.
        return new CursorLoader(this, uri, projection, null, null, "compoundnuggets.published DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // swapCursor does not close the old cursor; the loader owns and closes it.
        adapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the cursor before the loader closes it, so the list never reads a closed one.
        adapter.swapCursor(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor c = (Cursor) adapter.getItem(position);
        Intent intent = new Intent(this, ArticleViewActivity.class);
        // Indices follow the projection: 0 id, 1 title, 2 content, 3 link, 4 published, 5 author
        // name (sent as the subtitle), 6 image url, 7 favourite id.
        intent.putExtra("_id", c.getString(0));
        intent.putExtra("title", c.getString(1));
        intent.putExtra("content", c.getString(2));
        intent.putExtra("link", c.getString(3));
        intent.putExtra("published", c.getString(4));
        intent.putExtra("subtitle", c.getString(5));
        intent.putExtra("nuggetimage", c.getString(6));
        // A null favourite id means no favourites row was joined, so the article opens unmarked.
        intent.putExtra("favorites", !c.isNull(7));
        intent.putExtra("omntitle", "News");
        // Origin 1 tells the article that it was opened from this list.
        intent.putExtra("_intent_from", 1);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Origin 6 returns by finishing, as on the other screens.
            if (sourceOrigin == 6) {
                finish();
            } else {
                // CLEAR_TOP brings back the home screen already in the task instead of stacking a
                // new one on top.
                startActivity(new Intent(this, OWHPrepActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
