/*
 * Tests ImageLoader.displayImage against FeedServer, which answers photos.example requests with a
 * one-colour PNG of maxw by maxh pixels. The width of the shown bitmap therefore tells which URL
 * won. Results arrive on other threads, so each test waits on the main looper.
 */
package com.brinobex.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.brinobex.android.prep.Wait;

import feedserver.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    ImageView view;
    View progress;
    ImageLoader loader;

    @Before
    public void setUp() throws Exception {
        FeedServer.ensureStarted();
        view = new ImageView(RuntimeEnvironment.getApplication());
        progress = new View(RuntimeEnvironment.getApplication());
        loader = ImageLoaderFactory.create(RuntimeEnvironment.getApplication());
    }

    int shownWidth() {
        // -1 when the view has no drawable yet.
        return view.getDrawable() == null ? -1 : ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void displayShowsTheBitmapAndACachedOneNeedsNoFetch() throws Exception {
        loader.setUseCache(true);
        progress.setVisibility(View.VISIBLE);
        view.setVisibility(View.INVISIBLE);
        loader.displayImage("http://photos.example/a.png?maxw=12&maxh=8", view, progress);
        Wait.until(() -> shownWidth() == 12);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(View.INVISIBLE, progress.getVisibility());

        FeedServer.stop();
        ImageView other = new ImageView(RuntimeEnvironment.getApplication());
        // With the server stopped, this display can only succeed from the cache. It is checked
        // with no wait, so a cache hit must set the drawable before displayImage returns.
        loader.displayImage("http://photos.example/a.png?maxw=12&maxh=8", other, progress);
        assertEquals(12, ((BitmapDrawable) other.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void aNewerUrlOnTheSameViewWins() throws Exception {
        loader.displayImage("http://photos.example/a.png?maxw=30&maxh=30", view, progress);
        loader.displayImage("http://photos.example/b.png?maxw=20&maxh=20", view, progress);
        Wait.until(() -> shownWidth() == 20);
        // Settling after the 20-pixel image shows gives a late 30-pixel result the chance to
        // arrive, if it were going to replace it.
        Wait.settle();
        assertEquals(20, shownWidth());
    }

    @Test
    public void aFailedFetchHidesTheProgressAndLeavesTheView() throws Exception {
        progress.setVisibility(View.VISIBLE);
        // feeds.example is not the image host and /missing.png is not a path FeedServer knows, so
        // it answers 404.
        loader.displayImage("http://feeds.example/missing.png", view, progress);
        Wait.until(() -> progress.getVisibility() == View.INVISIBLE);
        assertNull(view.getDrawable());
    }
}
