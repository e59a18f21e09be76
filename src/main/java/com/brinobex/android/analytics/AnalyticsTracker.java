/*
 * Keeps one lazily created tracker that every caller shares, and builds each event as a map of
 * keyed strings that it hands to that tracker.
 */
package com.brinobex.android.analytics;

import android.content.Context;

import java.util.Map;

import com.google.android.gms.b.c;
import com.google.android.gms.b.f;

/**
 * Holds the app's one analytics tracker and sends events through it.
 */
public class AnalyticsTracker {

    private static f tracker;

    public static synchronized f getTracker() {
        // Synchronized so that two threads calling at once cannot each create a tracker.
        if (tracker == null) {
            tracker = new f();
        }
        return tracker;
    }

    public static void trackEvent(Context context, String category, String action, String label) {
        Map<String, String> hit = new c().a();
        hit.put("&t", "event");
        hit.put("&ec", category);
        hit.put("&ea", action);
        hit.put("&el", label);
        getTracker().a(hit);
    }
}
