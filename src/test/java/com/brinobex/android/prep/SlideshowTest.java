/*
 * Tests the slideshow screen, opened by id through open, which also supplies the name and origin
 * extras. FeedServer serves the feeds: id 2001 gives four photos, and id 9999 gives a feed that
 * fails. Each test waits for the pager's adapter, finds a page's caption by the tag getCaptionTag
 * returns for its index, and then checks the counter, captions, image loading, the toggle or the
 * spinner sequence.
 */
package com.brinobex.android.prep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import feedserver.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class SlideshowTest {

    @Before
    public void setUp() throws Exception {
        FeedServer.ensureStarted();
    }

    static SlideshowActivity open(String id) {
        return Robolectric.buildActivity(SlideshowActivity.class, new Intent().putExtra("_slideshow_id", id)
            .putExtra("_slideshow_name", "Homecoming night").putExtra("_intent_from", 5)).setup().get();
    }

    @Test
    public void photosFillThePagerWithCaptionsAndACounter() throws Exception {
        SlideshowActivity activity = open("2001");
        Wait.until(() -> activity.viewPager.getAdapter() != null);
        assertEquals("Homecoming night", activity.getTitle().toString());
        // The counter counts from one over the photo total, so index 0 reads 1/4 and index 2 reads
        // 3/4.
        assertEquals("1/4", activity.pageCounter.getText().toString());
        TextView caption = (TextView) activity.viewPager.findViewWithTag(activity.getCaptionTag(0));
        // A caption is the photo's text, a blank line, then the credit.
        assertEquals("The band takes the field\n\nStaff photo", caption.getText().toString());
        ImageView photo = (ImageView) ((View) caption.getParent()).findViewById(R.id.photo);
        Wait.until(() -> photo.getDrawable() != null);
        // The photo arrives after the caption, so the test waits for it separately; the decoded
        // bitmap is 960 pixels wide.
        assertEquals(960, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());

        activity.viewPager.setCurrentItem(2);
        assertEquals("3/4", activity.pageCounter.getText().toString());
    }

    @Test
    public void theToggleHidesAndShowsCaptionsAndCounter() throws Exception {
        SlideshowActivity activity = open("2001");
        Wait.until(() -> activity.viewPager.getAdapter() != null);
        View caption = activity.viewPager.findViewWithTag(activity.getCaptionTag(0));
        View toggle = activity.findViewById(R.id.togglebutton);
        toggle.performClick();
        // Hiding takes effect only after the looper runs for 500 ms, while showing again takes
        // effect at once, as the checks after the second click show.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, activity.pageCounter.getVisibility());
        assertEquals(View.GONE, caption.getVisibility());
        toggle.performClick();
        assertEquals(View.VISIBLE, activity.pageCounter.getVisibility());
        assertEquals(View.VISIBLE, caption.getVisibility());
    }

    /** Records the spinner states the slideshow's feed task sets. */
    public static class RecordingSlideshowActivity extends SlideshowActivity {
        /**
         * Every visibility value passed in, in call order.
         */
        final java.util.List<Boolean> spinner = new java.util.ArrayList<Boolean>();

        @Override
        public void setSupportProgressBarIndeterminateVisibility(boolean visible) {
            spinner.add(visible);
            super.setSupportProgressBarIndeterminateVisibility(visible);
        }
    }

    @Test
    public void aFeedThatFailsLeavesNoPagerAndTheSpinnerOff() throws Exception {
        RecordingSlideshowActivity activity = Robolectric.buildActivity(RecordingSlideshowActivity.class,
            new Intent().putExtra("_slideshow_id", "9999").putExtra("_intent_from", 7)).setup().get();
        Wait.until(() -> activity.spinner.contains(false));
        // The spinner goes on once and off once, and the failed feed leaves both the adapter and
        // slideshowFeed null.
        assertEquals(java.util.Arrays.asList(true, false), activity.spinner);
        assertNull(activity.viewPager.getAdapter());
        assertNull(activity.slideshowFeed);
    }
}
