/*
 * Drives an AdLoader built over a bare WebView and close button in a Robolectric activity,
 * stepping the main looper to check when the strip and button show and hide, how link taps are
 * handled, and what onPause undoes.
 */
package com.brinobex.android.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdStripTest {
    Activity activity;
    WebView webView;
    Button close;
    AdLoader loader;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new WebView(activity);
        close = new Button(activity);
        loader = AdLoader.create(webView, close, "http://feeds.example/advert.html", true, AnimationDirection.UP);
    }

    /**
     * Runs every task already posted to the main looper, since the effects of showAd and the close
     * click only appear once their posted work runs.
     */
    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showAdShowsTheStripUntilTheHideTimerRuns() {
        // Before any showAd the strip is invisible and the button gone.
        assertEquals(View.INVISIBLE, webView.getVisibility());
        assertEquals(View.GONE, close.getVisibility());
        loader.bridge.showAd(true);
        idle();
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.VISIBLE, close.getVisibility());
        assertTrue(loader.handler.hasCallbacks(loader.hideRunnable));
        assertTrue(loader.bridge.visible);

        // Advancing the looper 31 seconds runs the queued hide, which sets both views gone and
        // clears visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(View.GONE, webView.getVisibility());
        assertEquals(View.GONE, close.getVisibility());
        assertFalse(loader.bridge.visible);
    }

    @Test
    public void theCloseButtonHidesTheStrip() {
        loader.bridge.showAd(true);
        idle();
        close.performClick();
        idle();
        assertEquals(View.GONE, webView.getVisibility());
        assertEquals(View.GONE, close.getVisibility());
    }

    @Test
    public void anExternalLinkOpensOnceASecond() {
        // A link outside the ad's own page is claimed by returning true and opened as an
        // ACTION_VIEW intent.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://sponsor.example/offer"));
        idle();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("http://sponsor.example/offer"), opened.getData());

        // The same link again, with no looper time elapsed, opens nothing, so at most one launch a
        // second gets through.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://sponsor.example/offer");
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The ad's own URL returns false, so the WebView loads it itself.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://feeds.example/advert.html"));
    }

    @Test
    public void onPauseCancelsTheTimersAndBlanksThePage() {
        loader.bridge.showAd(true);
        idle();
        loader.onPause();
        assertFalse(loader.handler.hasCallbacks(loader.hideRunnable));
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void aLaidOutStripShowsAndHidesThroughItsAnimations() {
        android.widget.FrameLayout frame = new android.widget.FrameLayout(activity);
        frame.addView(webView, new android.widget.FrameLayout.LayoutParams(480, 50));
        frame.addView(close);
        activity.setContentView(frame);
        idle();
        // Once the frame is laid out, the show animator is running and the close button starts
        // fully transparent.
        assertTrue(AdBridge.isAnimating(loader.showAnimator));
        assertEquals(0f, close.getAlpha(), 0f);

        loader.bridge.showAd(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1f, close.getAlpha(), 0f);

        // The show animation's end hands the turn to hide, which then runs as an animation.
        close.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After the hide animation the button is transparent but still VISIBLE, and canShow is
        // true again.
        assertEquals(0f, close.getAlpha(), 0f);
        assertEquals(View.VISIBLE, close.getVisibility());
        assertTrue(loader.bridge.canShow);
    }
}
