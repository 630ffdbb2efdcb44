// Stand-in for Google Analytics, which no registry here serves: a tracker that keeps the hits it is sent.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    public final List<Map<String, String>> hits = new ArrayList<>();
    private String screenName;

    /**
     * These three do nothing here; the library turns each feature on or off.
     */
    public void enableExceptionReporting(boolean enabled) {
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void enableAutoActivityTracking(boolean enabled) {
    }

    /** Sets the screen name that later hits carry. */
    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /** Sends a hit: kept here, with the screen name. */
    public void send(Map<String, String> hit) {
        Map<String, String> kept = new HashMap<>(hit);
        kept.put("&cd", screenName);
        hits.add(kept);
    }
}
