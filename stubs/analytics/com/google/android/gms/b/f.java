// Stand-in for the analytics service's tracker (not rebuilt: an analytics service). It keeps the
// screen name it is given and logs each hit it is sent, with that screen name.
package com.google.android.gms.b;

import android.util.Log;

import java.util.Map;

public class f {
    private String screenName;

    /** Sets the screen name that later hits carry. */
    public void a(String screenName) {
        this.screenName = screenName;
    }

    /** Sends a hit: here it is only logged. */
    public void a(Map<String, String> hit) {
        Log.i("AnalyticsStandIn", "hit on screen " + screenName + ": " + hit);
    }
}
