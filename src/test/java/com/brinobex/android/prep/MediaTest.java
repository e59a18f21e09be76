/*
 * Covers the media screen's three pages, recent slideshows, top slideshows and videos, together
 * with the action bar tabs that mirror the pager. Each page's list has the id slideshowslist.
 * setUp waits for all three pages to load from FeedServer, and the static helpers find a page's
 * list, count its rows and lay it out to reach row views. The last two tests build their own
 * activities: one records every setLoading call, the other recreates the activity with the server
 * stopped.
 */
package com.brinobex.android.prep;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import feedserver.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {
    ActivityController<MediaActivity> controller;
    MediaActivity activity;

    @Before
    public void setUp() throws Exception {
        FeedServer.ensureStarted();
        controller = Robolectric.buildActivity(MediaActivity.class).setup();
        activity = controller.get();
        // Setup is done only when the recent page shows 3 rows and the top page shows 2; the video
        // page is checked only for having an adapter.
        Wait.until(() -> count(activity.slideshowPageFragment) == 3 && count(activity.topPageFragment) == 2
            && list(activity.videoPageFragment.getView()).getAdapter() != null);
    }

    /**
     * All three pages use the same list id, so one lookup serves each of them.
     */
    static ListView list(android.view.View page) {
        return (ListView) page.findViewById(R.id.slideshowslist);
    }

    static int count(RecentSlideshowsFragment page) {
        // A page whose adapter is not set yet counts as 0, so Wait.until can poll before the fetch
        // finishes.
        return list(page.getView()).getAdapter() == null ? 0 : list(page.getView()).getAdapter().getCount();
    }

    static android.view.View row(ListView list, int position) {
        // Layout in a fixed 480 by 800 box makes the list create row views for the positions that
        // fit.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list.getChildAt(position);
    }

    @Test
    public void tabsAndPagesMoveTogether() {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.mediapager);
        assertEquals(3, activity.getSupportActionBar().getTabCount());
        assertEquals("Top Slideshows", activity.getSupportActionBar().getTabAt(2).getText().toString());
        // Selecting a tab moves the pager, and moving the pager selects the tab, so the two stay
        // in step in both directions.
        activity.getSupportActionBar().setSelectedNavigationItem(2);
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        assertEquals(1, activity.getSupportActionBar().getSelectedNavigationIndex());
    }

    @Test
    public void slideshowPagesListTheirOwnFeedsAndOpenASlideshow() {
        ListView top = list(activity.topPageFragment.getView());
        assertEquals("Best plays of the year", ((TextView) row(top, 0).findViewById(R.id.title)).getText().toString());
        ListView recent = list(activity.slideshowPageFragment.getView());
        assertEquals("State wrestling finals", ((TextView) row(recent, 1).findViewById(R.id.title)).getText().toString());
        recent.performItemClick(row(recent, 1), 1, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(SlideshowActivity.class.getName(), opened.getComponent().getClassName());
        // The id and name extras come from the tapped row's feed entry.
        assertEquals("2002", opened.getStringExtra("_slideshow_id"));
        assertEquals("State wrestling finals", opened.getStringExtra("_slideshow_name"));
    }

    @Test
    public void videoPageListsVideosAndARowPlaysOne() {
        ListView videos = list(activity.videoPageFragment.getView());
        assertEquals(2, videos.getAdapter().getCount());
        // The subtitle shows the video's date in the EE, MMM d h:mma pattern.
        assertEquals("Fri, Dec 11 9:15PM", ((TextView) row(videos, 0).findViewById(R.id.subtitle)).getText().toString());
        // The second video's date carries a zone (-0500); it shows in the local zone.
        String local = new java.text.SimpleDateFormat("EE, MMM d h:mma").format(new java.util.Date(1797084000000L));
        assertEquals(local, ((TextView) row(videos, 1).findViewById(R.id.subtitle)).getText().toString());
        // Tapping a video starts a VIEW intent with the stream address typed video/mp4, so the
        // system picks the player.
        videos.performItemClick(row(videos, 1), 1, 0);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.parse("http://serve.castfire.com/video/5502/interview.mp4"), play.getData());
        assertEquals("video/mp4", play.getType());
    }

    /** Records the spinner states the media screen's handler sets. */
    public static class RecordingMediaActivity extends MediaActivity {
        /**
         * Every setLoading argument, in call order.
         */
        final java.util.List<Boolean> loading = new java.util.ArrayList<Boolean>();

        @Override
        public void setLoading(boolean on) {
            loading.add(on);
            super.setLoading(on);
        }
    }

    @Test
    public void theSpinnerIsOnWhileAnyPageFetchesAndOffAfter() throws Exception {
        RecordingMediaActivity recording = Robolectric.buildActivity(RecordingMediaActivity.class).setup().get();
        Wait.until(() -> recording.loading.contains(false));
        // Settling lets later calls arrive, so the checks below see the whole sequence.
        Wait.settle();
        assertEquals(Boolean.TRUE, recording.loading.get(0));
        // The spinner starts on, and the first false must also be the last entry, so no page turns
        // it back on after it goes off.
        assertEquals(recording.loading.size() - 1, recording.loading.indexOf(false));
        assertEquals(2, count(recording.topPageFragment));
    }

    @Test
    public void aRestoredPageShowsItsSavedSlideshowsWithoutFetching() throws Exception {
        // With the server stopped, any fetch after recreate would fail, so the counts can only
        // come from the pages' saved state; finally restarts the server for the following tests.
        FeedServer.stop();
        try {
            controller.recreate();
            MediaActivity restored = controller.get();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(3, count(restored.slideshowPageFragment));
            assertEquals(2, count(restored.topPageFragment));
        } finally {
            FeedServer.ensureStarted();
        }
    }
}
