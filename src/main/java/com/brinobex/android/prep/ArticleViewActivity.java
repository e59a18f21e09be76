/*
 * Shows one news article, passed in as intent extras, inside a WebView that the activity builds in
 * code and places into a FrameLayout placeholder from the layout. onCreate copies the extras into
 * fields, sets up the action bar, builds the WebView and may log an analytics event.
 * onCreateOptionsMenu then wires the share, browser and favorite items from the same fields. The
 * WebView is held in a field rather than the layout, so on a configuration change it is detached
 * from the old placeholder and reattached to the new one instead of being rebuilt. Favorite
 * changes run on a FavoriteToggleThread, both when the menu is first built and when the item is
 * tapped.
 */
package com.brinobex.android.prep;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.google.android.gms.b.c;
import com.google.android.gms.b.f;
import com.brinobex.android.analytics.AnalyticsTracker;
import com.brinobex.android.util.ImageLoaderFactory;
import com.brinobex.android.util.Logger;
import com.brinobex.android.util.Utils;

public class ArticleViewActivity extends SherlockFragmentActivity {
	public static String TAG = Logger.makeTag("ArticleViewActivity");
	String link;
	String content;
	String title;
	String id;
	String nuggetImage;
	String published;
	String subtitle;
    private MenuItem shareMenuItem;
	MenuItem favoriteItem;
	private FrameLayout webViewPlaceholder;
	private WebView webView;
	private String url;
	private String omnTitle;
	/**
	 * Which screen launched this one, read from the "_intent_from" extra; 3 makes Up simply
	 * finish, and any other value opens NewsListActivity.
	 */
	private int sourceOrigin = 0;
	/**
	 * Starts from the "favorites" extra; the favorite menu handler passes its negation to
	 * toggleFavorite, and it is written to the saved instance state.
	 */
	boolean isFavorite = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every read below dereferences getExtras() without a check, so the activity must be
        // started with an extras Bundle; a missing key yields 0, false or null.
        sourceOrigin = getIntent().getExtras().getInt("_intent_from");
        
        url = null;
        link = getIntent().getExtras().getString("link");
        content = getIntent().getExtras().getString("content");
        title = getIntent().getExtras().getString("title");
        id = getIntent().getExtras().getString("_id");
        nuggetImage = getIntent().getExtras().getString("nuggetimage");
        published = getIntent().getExtras().getString("published");
        subtitle = getIntent().getExtras().getString("subtitle");
        isFavorite = getIntent().getExtras().getBoolean("favorites");
        omnTitle = getIntent().getExtras().getString("omntitle");

		// A window feature has to be requested before setContentView, which is why this comes well
		// ahead of the layout being set.
		requestWindowFeature(Window.FEATURE_PROGRESS);

		shareMenuItem = null;
		favoriteItem = null;

		// On tablets the action bar may split into a bottom bar when the screen is narrow; the
		// option is set before the content view is created.
		if (ImageLoaderFactory.isTablet()) {
		    getSherlock().setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
		}

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		if (!TextUtils.isEmpty(title)) {
            // The title may hold HTML markup or entities, so it is converted to styled text for
            // display; a null or empty title leaves the subtitle unset.
            actionBar.setSubtitle(Html.fromHtml(title));
		}
		
		setContentView(R.layout.view_article);
		// setUpWebView looks up the placeholder inside this layout, so it must run after
		// setContentView.
		setUpWebView();

		// With omnTitle "Sports" and title "Big Win", category becomes "Sports: 'Big Win'";
		// category only decides whether the tracking below runs, so tracking happens only when
		// omnTitle is non-empty, and the event text itself uses title alone.
		String category = omnTitle;
        if (!TextUtils.isEmpty(category) && !TextUtils.isEmpty(title)) {
            category = category.concat(": '").concat(title).concat("'");
        }
        if (!TextUtils.isEmpty(category)) {
			AnalyticsTracker.trackEvent(getApplication(), "pza", "News Article: '" + title + "'", "Prep Zone Android");
	        // The same article title is also passed to the object returned by the application's
	        // getTracker.
	        final f tracker = ((OWHPrepApplication) getApplication()).getTracker();
	        tracker.a("News Article: '" + title + "'");
	        tracker.a(new c().a());
        }
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.view_article_menu, menu);
		MenuItem shareMenuItem = menu.findItem(R.id.menu_share);
		MenuItem websiteMenuItem = menu.findItem(R.id.menu_web);
		favoriteItem = menu.findItem(R.id.menu_favorite);
		// On phones the share and browser titles are recolored white with a span covering each
		// whole string, from 0 to its length.
		if (!ImageLoaderFactory.isTablet()) {
    		SpannableStringBuilder sb1 = new SpannableStringBuilder();
    		sb1.append(getString(R.string.share));
    		sb1.setSpan(new ForegroundColorSpan(Color.WHITE), 0, sb1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    		SpannableStringBuilder sb2 = new SpannableStringBuilder();
    		sb2.append(getString(R.string.viewinbrowser));
    		sb2.setSpan(new ForegroundColorSpan(Color.WHITE), 0, sb2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    		shareMenuItem.setTitle(sb1);
    		websiteMenuItem.setTitle(sb2);
		}
		
		// The provider keeps its share history in the named file and gets its intent now, so the
		// item works from the first tap.
		ShareActionProvider shareActionProvider = (ShareActionProvider) shareMenuItem.getActionProvider();
		shareActionProvider.setShareHistoryFileName("share_history.xml");
	    // Set default share intent here
		shareActionProvider.setShareIntent(createShareIntent());
		// Without a link there is nothing to share or open, so both items are hidden and disabled;
		// the share intent set above stays attached but carries only the fixed text.
		if (TextUtils.isEmpty(link)) {
    		shareMenuItem.setEnabled(false);
    		shareMenuItem.setVisible(false);
    		websiteMenuItem.setEnabled(false);
    		websiteMenuItem.setVisible(false);
		}

		// Runs after favoriteItem is looked up, passing saveToDb false for the starting state,
		// where the tap handler passes true.
		toggleFavorite(isFavorite, false);
		return true;
	}

	/**
	 * Builds a plain-text ACTION_SEND whose body is a fixed line followed by the link on a new
	 * line; CLEAR_WHEN_TASK_RESET keeps the chosen app's screen out of this task once the task is
	 * reset.
	 */
	private Intent createShareIntent() {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "An article from NE Prep Zone");
		shareIntent.putExtra(Intent.EXTRA_TEXT, "Check out this article from NE Prep Zone!\n" + link);
		return shareIntent;
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
			// CLEAR_TOP brings an existing NewsListActivity forward and drops what sits above it,
			// rather than stacking a second list on top.
			switch (sourceOrigin) {
			case 3:
			    finish();
			    break;
			default:
            	Intent intent = new Intent(this, NewsListActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
			}
        	break;
        case R.id.menu_favorite:
        		// Requests the opposite of the current state and asks for it to be saved.
        		toggleFavorite(!isFavorite, true);
        	break;
        case R.id.menu_web:
        	// Opens the link in whatever app handles ACTION_VIEW for it; an empty link shows a
        	// toast instead.
        	if (!TextUtils.isEmpty(link)) {
            	Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            	browserIntent.setData(Uri.parse(link));
            	browserIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            	startActivity(browserIntent);
        	}
        	else {
        		Utils.showToast(getApplicationContext(), "Unable to launch article in a web browser.");
        	}
        	break;
		}
        // Every item also falls through to the superclass, whose result is returned even for items
        // handled above.
        return super.onOptionsItemSelected(item);
    }	

    /**
     * Builds and loads the WebView only on the first call; later calls, from
     * onConfigurationChanged, skip the block and just add the existing view, page and all, into
     * the newly inflated placeholder.
     */
    protected void setUpWebView() {
		webViewPlaceholder = (FrameLayout) findViewById(R.id.webviewplaceholder);
		if (webView == null) {
			// Initialize webView
			webView = new WebView(this);

            webView.setLayoutParams(new ViewGroup.LayoutParams(
    			ViewGroup.LayoutParams.MATCH_PARENT, 
    			ViewGroup.LayoutParams.MATCH_PARENT
    		));
            WebSettings settings = webView.getSettings();
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);
            settings.setJavaScriptEnabled(true);
            settings.setSupportMultipleWindows(false);
            // A URL gets a remote load with zoom; otherwise the stored HTML content is shown
            // without zoom, each path with its own client class.
            if (!TextUtils.isEmpty(url)) {
                settings.setSupportZoom(true);
                webView.setWebViewClient(new ArticleUrlWebViewClient(this, this));
            }
            else {
                settings.setSupportZoom(false);
                webView.setWebViewClient(new ArticleWebViewClient(this, this));
            }
            webView.setWebChromeClient(new ArticleChromeClient(this, this));
            if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
            }
            else {
                String articletext = content;
                // Replace embedded video iframes with a tappable preview image
                articletext = articletext.replaceAll("(?is)<iframe .*?src=\"(.*?castfire\\.com.*?)\\/video\\/(.*?)\\/(.*?)\\.(.+?)\".*?<\\/iframe>", "<div style=\"text-align:center; width:300px; margin:0;\">\n\t<a href=\"http://serve.castfire.com\\/video\\/$2\\/$3\\.$4\"><img src=\"http:\\/\\/serve.castfire.com\\/video\\/$2\\/$3.jpg\" width=\"300px\" /></a>\n\t<br /><span>(tap to play)<\\/span><\\/div>");
			    // The base URL lets relative links and images in the HTML resolve against that
			    // host; utf-8 is the declared encoding of the data.
			    webView.loadDataWithBaseURL("http://www.news.example", articletext, "text/html", "utf-8", null);
			}
		}
		// Runs on every call, so the view must not still have a parent; onConfigurationChanged
		// removes it first.
		webViewPlaceholder.addView(webView);
    }

	/**
	 * Keeps the same WebView across the change: it leaves the old placeholder, the layout is
	 * re-inflated, and setUpWebView reattaches it without reloading.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (webView != null) webViewPlaceholder.removeView(webView);
	    super.onConfigurationChanged(newConfig);
	    setContentView(R.layout.view_article);
	    setUpWebView();
	}

	/**
	 * Each call starts its own FavoriteToggleThread, so the work runs off the UI thread.
	 */
	public void toggleFavorite(boolean favorite, boolean saveToDb) {
		new FavoriteToggleThread(this, saveToDb, favorite).start();
	}

    @Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (webView != null) webView.saveState(outState);
        outState.putInt("_intent_from", sourceOrigin);
		outState.putString("link", link);
		outState.putString("content", content);
		outState.putString("title", title);
		outState.putString("_id", id);
		outState.putString("nuggetimage", nuggetImage);
		outState.putString("published", published);
		outState.putString("subtitle", subtitle);
		outState.putString("omntitle", omnTitle);
		outState.putBoolean("favorites", isFavorite);
	}

    @Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// webView has no null check here; setUpWebView assigns it during onCreate, which always
		// runs before restore.
		webView.restoreState(savedInstanceState);
        sourceOrigin = savedInstanceState.getInt("_intent_from");
        url = null;
        link = getIntent().getExtras().getString("link");
        content = savedInstanceState.getString("content");
        title = savedInstanceState.getString("title");
        id = savedInstanceState.getString("_id");
        nuggetImage = savedInstanceState.getString("nuggetimage");
        published = savedInstanceState.getString("published");
        subtitle = savedInstanceState.getString("subtitle");
        omnTitle = savedInstanceState.getString("omntitle");
        isFavorite = savedInstanceState.getBoolean("favorites");
	}

	@Override
	public void onPause() {
	    super.onPause();
		Logger.log(TAG, "Article.onPause()");
		// pauseTimers affects every WebView in the process, not only this one, so the resumeTimers
		// call in onResume must balance it.
		if (webView != null) webView.pauseTimers();
    }
	
	@Override
	public void onResume() {
	    super.onResume();
		Logger.log(TAG, "Article.onResume()");
		if (webView != null) webView.resumeTimers();
    }

    @Override
	public void onDestroy() {
		Logger.log(TAG, "AdLoader.onDestroy()");
		if (webView != null) {
			// Stops any load in progress and navigates to a blank page so the article stops
			// running before the activity goes away.
			webView.stopLoading();
			webView.loadUrl("about:blank");
			super.onDestroy();
		}
	}
}
