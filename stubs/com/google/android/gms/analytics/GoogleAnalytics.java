// Stand-in for Google Analytics, which no registry here serves: the analytics instance that makes trackers.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** Sets the dispatch period in seconds; this stand-in keeps its hits and dispatches none. */
    public void setLocalDispatchPeriod(int seconds) {
    }

    /**
     * The tracking ID is ignored; the library's tracker sends hits to it.
     */
    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }
}
