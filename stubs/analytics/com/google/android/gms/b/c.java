// Stand-in for the analytics service's hit builder (not rebuilt: an analytics service). It builds
// the map of a screen-view hit for the tracker stand-in, f.
package com.google.android.gms.b;

import java.util.HashMap;
import java.util.Map;

public class c {
    /** Builds the hit. */
    public Map<String, String> a() {
        Map<String, String> hit = new HashMap<String, String>();
        hit.put("&t", "screenview");
        return hit;
    }
}
