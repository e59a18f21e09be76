/*
 * Wires five buttons to one click handler that picks a screen by view id. On creation it also
 * starts a loader that fetches the ad feed through ODCFeedLoader and AdDataHandler. The loader's
 * result is not used on this screen; finishing only logs, since the fetch is there to fill the ad
 * cache read by the other screens' ad strips.
 */
package com.brinobex.android.prep;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.brinobex.android.prep.handler.AdDataHandler;
import com.brinobex.android.prep.help.DialogUtils;
import com.brinobex.android.prep.loader.HttpMethod;
import com.brinobex.android.prep.loader.ODCFeedLoader;
import com.brinobex.android.prep.loader.Request;
import com.brinobex.android.util.Logger;

/**
 * The home screen: a button for each screen and one for About. It also refreshes the ad cache that
 * the other screens' ad strips show.
 */
public class OWHPrepActivity extends SherlockFragmentActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks {
    public static final String TAG = Logger.makeTag("OWHPrepActivity");

    /** The ad page, framed, kept in the cache for 12 hours. */
    static final String AD_FEED_URL = "http://feeds.example/mobiapp.php?action=advert&millis=43200000";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        // Every id here must also have a case in onClick, since any id without one falls through
        // to the About dialog.
        for (int id : new int[] { R.id.button_news, R.id.button_schools, R.id.button_media, R.id.button_favorites, R.id.button_about }) {
            findViewById(id).setOnClickListener(this);
        }
        // The loader manager keeps loader 0 across configuration changes, so a rotation does not
        // fetch the ads again.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onClick(View view) {
        Class screen = null;
        switch (view.getId()) {
        case R.id.button_news:
            screen = NewsListActivity.class;
            break;
        case R.id.button_schools:
            screen = SchoolsListActivity.class;
            break;
        case R.id.button_media:
            screen = MediaActivity.class;
            break;
        case R.id.button_favorites:
            screen = FavoritesActivity.class;
            break;
        // The About button, and any other id, opens the dialog and starts no screen.
        default:
            DialogUtils.showAboutDialog(this);
            return;
        }
        // Origin 6 makes each screen's Up return here by finishing.
        startActivity(new Intent(this, screen).putExtra("_intent_from", 6));
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        Request request = new Request(HttpMethod.GET, Uri.parse(AD_FEED_URL), null);
        // The request's default value is the application's fixed ad page address.
        request.setDefaultValue(OWHPrepApplication.getAdConfig());
        return new ODCFeedLoader(this, request, new AdDataHandler(this, null));
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // Only a log line; nothing from the ad data is shown here.
        Logger.log(TAG, "Ad cache refreshed");
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }
}
