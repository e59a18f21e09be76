/*
 * Gives static access to a fixed ad page address, and an instance method returning
 * AnalyticsTracker's shared tracker.
 */
package com.brinobex.android.prep;

import android.app.Application;

import com.google.android.gms.b.f;
import com.brinobex.android.analytics.AnalyticsTracker;

/**
 * The application: it hands out the analytics tracker and the ad page's address.
 */
public class OWHPrepApplication extends Application {

    public static String getAdConfig() {
        return "http://feeds.example/advert.html";
    }

    public f getTracker() {
        return AnalyticsTracker.getTracker();
    }
}
