/*
 * Reads a slideshow id and name from the intent and starts SlideshowFeedTask with that id.
 * setupPager installs the pager adapter, page listener and counter for a photo array. The captions
 * and the page counter follow one flag, controlsVisible, which updateControls applies to every
 * caption the pager has built. Captions are found by the tag that getCaptionTag gives for each
 * position.
 */
package com.brinobex.android.prep;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.TextView;

import org.json.JSONArray;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.brinobex.android.util.ImageLoader;
import com.brinobex.android.util.ImageLoaderFactory;
import com.brinobex.android.util.Logger;

/**
 * Pages through one slideshow's photos with a page counter and captions that a button toggles.
 */
public class SlideshowActivity extends SherlockFragmentActivity implements CaptionListener {
    public static final String TAG = Logger.makeTag("SlideshowActivity");

    /**
     * updateControls walks this array; while it is null the walk covers no captions.
     */
    JSONArray slideshowFeed;
    ViewPager viewPager;
    TextView pageCounter;
    boolean controlsVisible = true;
    ImageLoader imageLoader;
    private int sourceOrigin = 0;

    static String buildFeedUrl(String slideshowId) {
        return "http://feeds.example/slideshowmod.php?p=" + slideshowId + "&layout=json&format=json";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // Extras are required here: the origin, the name and the id all come from them.
        sourceOrigin = extras.getInt("_intent_from");

        // Window features must be requested before setContentView, or the request fails.
        requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.slideshow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String name = extras.getString("_slideshow_name");
        // An empty or missing name keeps the default title.
        if (!TextUtils.isEmpty(name)) {
            setTitle(name);
        }

        viewPager = (ViewPager) findViewById(R.id.slideshowpager);
        pageCounter = (TextView) findViewById(R.id.pagecounter);
        findViewById(R.id.togglebutton).setOnClickListener(new SlideshowToggleListener(this));
        imageLoader = ImageLoaderFactory.create(this);

        new SlideshowFeedTask(this).execute(extras.getString("_slideshow_id"));
    }

    void setupPager(JSONArray photos) {
        viewPager.setAdapter(new SlideshowPagerAdapter(this, photos));
        viewPager.setOnPageChangeListener(new SlideshowPageChangeListener(this));
        // The counter starts on the first page, so 12 photos read 1/12.
        pageCounter.setText("1/" + photos.length());
    }

    /**
     * Shows or hides the counter and, with a fade, every page's caption.
     */
    void updateControls() {
        pageCounter.setVisibility(controlsVisible ? View.VISIBLE : View.GONE);
        // A null feed counts as zero photos, so no caption is touched.
        int count = slideshowFeed != null ? slideshowFeed.length() : 0;
        for (int i = 0; i < count; i++) {
            // The pager only keeps views for pages near the current one, so the captions of other
            // positions are not found and are skipped.
            View caption = viewPager.findViewWithTag(getCaptionTag(i));
            if (caption == null) {
                continue;
            }
            if (controlsVisible) {
                caption.setVisibility(View.VISIBLE);
                // Each caption view must carry its fade animations under the TAG_FADE_IN and
                // TAG_FADE_OUT keys.
                caption.startAnimation((Animation) caption.getTag(R.string.TAG_FADE_IN));
            } else {
                Animation fadeOut = (Animation) caption.getTag(R.string.TAG_FADE_OUT);
                // The caption stays visible through the fade; HideOnAnimationEndListener receives
                // it to act when the animation ends.
                fadeOut.setAnimationListener(new HideOnAnimationEndListener(this, caption));
                caption.startAnimation(fadeOut);
            }
        }
    }

    @Override
    public boolean isCaptionVisible() {
        return controlsVisible;
    }

    @Override
    public Object getCaptionTag(int position) {
        // Position 3's caption carries the tag caption3; a page must tag its caption this way for
        // updateControls to find it.
        return "caption" + position;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // From an article (origin 7) Up just finishes; otherwise it returns to the media screen.
            if (sourceOrigin == 7) {
                finish();
            } else {
                startActivity(new Intent(this, MediaActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
