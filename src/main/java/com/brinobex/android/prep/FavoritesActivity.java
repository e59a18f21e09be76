/*
 * Lists the user's saved favorites, queried from the FavoriteFeed content URI, in a ListView, with
 * an ad view in the same layout. onCreate prepares icons, screen density and a caching image
 * loader, attaches the row click listener, starts loader 6 and installs a FavoritesCursorAdapter
 * that begins with no cursor. The loader callbacks swap each query result into that adapter and
 * clear it again on reset. The ad controller is driven from the activity's pause, resume and
 * destroy callbacks.
 */
package com.brinobex.android.prep;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.util.DisplayMetrics;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.b.c;
import com.google.android.gms.b.f;
import com.brinobex.android.ad.AdLoader;
import com.brinobex.android.ad.AnimationDirection;
import com.brinobex.android.analytics.AnalyticsTracker;
import com.brinobex.android.prep.provider.FavoriteFeed;
import com.brinobex.android.util.ImageLoader;
import com.brinobex.android.util.ImageLoaderFactory;
import com.brinobex.android.util.Logger;

public class FavoritesActivity extends SherlockFragmentActivity implements LoaderManager.LoaderCallbacks {
    public static final String TAG = Logger.makeTag("FavoritesActivity");
    BitmapDrawable appIcon;
    BitmapDrawable blogIcon;
    BitmapDrawable defaultBlogIcon;
    ImageLoader imageLoader;
    /**
     * Screen scale factor set in onCreate, for example 2.0 on a screen twice the baseline density;
     * stays 1 until then.
     */
    float density = 1.0f;
    private CursorAdapter cursorAdapter;
    private AdLoader adController;
    /**
     * Origin 6 makes Up just finish; any other value opens OWHPrepActivity.
     */
    private int sourceOrigin = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras are tolerated here and leave sourceOrigin at 0.
        if (getIntent() != null && getIntent().getExtras() != null) {
        	sourceOrigin = getIntent().getExtras().getInt("_intent_from");
        }

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.favorites_activity);
        Logger.log(TAG, "onCreate of FavoritesActivity");

        // The casts require both drawables to be bitmaps; blogIcon starts as the app icon.
        appIcon = (BitmapDrawable) this
                .getApplicationContext()
                .getResources()
                .getDrawable(R.drawable.ic_launcher);
        blogIcon = appIcon;
        defaultBlogIcon = (BitmapDrawable) this
                .getApplicationContext()
                .getResources()
                .getDrawable(R.drawable.defaultblogicon);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        density = metrics.density;

        imageLoader = ImageLoaderFactory.create(this);
        imageLoader.setUseCache(true);

        ListView favoritesListView = (ListView) findViewById(R.id.favoriteslist);
        favoritesListView.setOnItemClickListener(new FavoritesItemClickListener(this, favoritesListView));

        // The loader starts before the adapter exists, so a result delivered straight away is
        // skipped by updateCursor's null check; the Bundle passed as args is not read by
        // onCreateLoader.
        getSupportLoaderManager().initLoader(6, savedInstanceState, this);

        // Starts with a null cursor, so rows appear only after onLoadFinished swaps one in; flags
        // 0 turns off the adapter's own requery and content observing, leaving updates to the
        // loader.
        cursorAdapter = new FavoritesCursorAdapter(
        	this,
            getApplicationContext(),
            R.layout.favorites_item, 
            null,
            0);

        favoritesListView.setAdapter(cursorAdapter);

        Logger.log(TAG, "About to load the ad");
        adController = AdLoader.create(
        	(WebView) findViewById(R.id.adview),
        	(Button) findViewById(R.id.buttonAdClose),
        	OWHPrepApplication.getAdConfig(),
        	true,
        	AnimationDirection.UP
        );

        // Loading the ad in the background keeps list setup from waiting on it.
        adController.loadInBackground();

		AnalyticsTracker.trackEvent(getApplication(), "pza", "Favorites", "Prep Zone Android");
        final f tracker = ((OWHPrepApplication) getApplication()).getTracker();
        tracker.a("Favorites");
        tracker.a(new c().a());
    }

	@Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
        outState.putInt("_intent_from", sourceOrigin);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
			// CLEAR_TOP returns to an existing OWHPrepActivity and drops the screens above it.
			switch (sourceOrigin) {
			case 6:
			    finish();
			    break;
			default:
            	Intent intent = new Intent(this, OWHPrepActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
			}
		}
        return super.onOptionsItemSelected(item);
    }	

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Selection, its arguments and sort order are all null, so every favorite row comes back
        // in the provider's default order with these columns.
        String[] projection = {
            "_id", 
            "type", 
            "thumb", 
            "image", 
            "title", 
            "subtitle", 
            "data", 
            "data_uri",
            "published", 
            "link",
            "author_name"
        };

        Uri uri = FavoriteFeed.getInstance().getUri();
        return new CursorLoader(
                getApplicationContext(), uri, projection, null, null, null);
    }
    
    @Override
    public void onLoadFinished(Loader loader, Object cursor) {
    	// The loader is raw-typed, so the result arrives as Object and is cast to Cursor.
    	updateCursor(loader, (Cursor) cursor);
    }
    
    public void updateCursor(Loader cursorLoader, Cursor cursor) {
        Logger.log(TAG, "hit onUnloadFinished");

        if (cursorAdapter != null) {
          // swapCursor returns the old cursor without closing it; the CursorLoader owns the
          // cursors it delivers and closes them itself.
          cursorAdapter.swapCursor(cursor);
        }
    }
    
    @Override
    public void onLoaderReset(Loader loader) {
        Logger.log(TAG, "reset loader");

        // Drops the adapter's reference before the loader closes its cursor, so the list does not
        // read from a closed cursor.
        cursorAdapter.swapCursor(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The ad controller follows the activity lifecycle so its view pauses, resumes and is
        // destroyed with the screen.
        adController.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        adController.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adController.onDestroy();
    }
}
