/*
 * Shows three media lists as pages of a ViewPager kept in step with three action-bar tabs, with an
 * ad view below them. Selecting a tab moves the pager, and a page change selects the matching tab
 * and logs an analytics view for that page. The selected tab index and launch origin survive
 * recreation through the saved state. A MediaHandler built here is handed out through getHandler,
 * and setLoading toggles the indeterminate progress indicator that onCreate enables.
 */
package com.brinobex.android.prep;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.b.c;
import com.google.android.gms.b.f;
import com.brinobex.android.ad.AdLoader;
import com.brinobex.android.ad.AnimationDirection;
import com.brinobex.android.analytics.AnalyticsTracker;
import com.brinobex.android.util.Logger;

public class MediaActivity extends SherlockFragmentActivity implements ViewPager.OnPageChangeListener, ActionBar.TabListener {
    public static final String TAG = Logger.makeTag("MediaActivity");
	private ViewPager pager;
	private Handler handler;
	private AdLoader adController;

	private OWHPrepApplication app;

    VideoPageFragment videoPageFragment;
    SlideshowPageFragment slideshowPageFragment;
    TopPageFragment topPageFragment;

    boolean started = false;
    boolean paused = false;
    boolean destroyed = false;

	private int sourceOrigin = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.log(TAG, "onCreate of MediaActivity");

        if (getIntent() != null && getIntent().getExtras() != null) {
        	sourceOrigin = getIntent().getExtras().getInt("_intent_from");
        }
		
		// Must be requested before setContentView; the spinner is then hidden until
		// setLoading(true).
		requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.media);
		setSupportProgressBarIndeterminateVisibility(false);

		app = (OWHPrepApplication) getApplication();

		pager = (ViewPager) findViewById(R.id.mediapager);
		pager.setPageMargin(this.getResources().getDimensionPixelSize(R.dimen.pager_margin_width));
		pager.setPageMarginDrawable(R.drawable.pager_divider);
		// A limit of 10 exceeds the three pages, so every page fragment stays alive once created
		// instead of being destroyed while swiping.
		pager.setOffscreenPageLimit(10);
		pager.setAdapter(new MediaPagerAdapter(this, getSupportFragmentManager()));
		pager.setOnPageChangeListener(this);

		handler = new MediaHandler(this);

		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		// Tab order must match the adapter's page order, since tab positions and page indexes are
		// used interchangeably in onTabSelected and onPageSelected.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.addTab(actionBar.newTab().setText("Recent Videos").setTabListener(this));
		actionBar.addTab(actionBar.newTab().setText("Recent Slideshows").setTabListener(this));
		actionBar.addTab(actionBar.newTab().setText("Top Slideshows").setTabListener(this));
		
		// Selecting the saved tab fires onTabSelected, which moves the pager to the same index;
		// with no saved state the first tab stays selected.
		if (savedInstanceState != null) {
		    actionBar.setSelectedNavigationItem(savedInstanceState.getInt("tab", 0));
		}

		Logger.log(TAG, "About to load the ad");
		adController = AdLoader.create(
	    	(WebView) findViewById(R.id.adview),
	    	(Button) findViewById(R.id.buttonAdClose),
	    	OWHPrepApplication.getAdConfig(),
		    true,
		    AnimationDirection.UP
		);
		adController.loadInBackground();
	}
	
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("_intent_from", sourceOrigin);
        // Stores the tab index that onCreate reads back under the "tab" key.
        outState.putInt("tab", getSupportActionBar().getSelectedNavigationIndex());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
			switch (sourceOrigin) {
			// Origin 6 makes Up just finish; any other value returns to OWHPrepActivity with
			// CLEAR_TOP.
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

	/**
	 * Shows or hides the indeterminate spinner enabled in onCreate.
	 */
	public void setLoading(boolean loading) {
		setSupportProgressBarIndeterminateVisibility(loading);
	}
	
	@Override
	public void onPause() {
	    super.onPause();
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

	/**
	 * Returns the MediaHandler created in onCreate, so it is null before then.
	 */
	public Handler getHandler() {
	    return handler;
	}
	
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction transaction) {
	}
	
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction transaction) {
        // When the page changes, onPageSelected selects this tab again; that arrives as a
        // reselect, which does nothing, so the two listeners do not loop.
        pager.setCurrentItem(tab.getPosition());
	}
	
	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction transaction) {
	}
	
    @Override
    public void onPageScrollStateChanged(int scrollState) {
    }

    @Override
    public void onPageScrolled(int page, float pixelOffset, int pixelOffsetPixels) {
    }

    @Override
    public void onPageSelected(int page) {
		final ActionBar actionBar = getSupportActionBar();
        actionBar.setSelectedNavigationItem(page);

        String view = null;
        // Pages 0 to 2 map to the tab titles; any other index leaves view null and logs nothing.
        switch (page) {
        case 0:
        	view = "Recent Videos";
        	break;
        case 1:
        	view = "Recent Slideshows";
        	break;
        case 2:
        	view = "Top Slideshows";
        	break;
        }
        if (view != null) {
			AnalyticsTracker.trackEvent(getApplicationContext(), "pza", view, "NE Prep Zone Android");
	        final f tracker = ((OWHPrepApplication) getApplication()).getTracker();
	        tracker.a(view);
	        tracker.a(new c().a());
        }
    }
}
