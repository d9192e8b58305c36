// Stand-in for Google Analytics' GoogleAnalytics: one instance per process that hands out
// Trackers (see Tracker, which keeps what is sent).
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {

    private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

    private GoogleAnalytics() {
    }

    public static GoogleAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /** A tracker for a property id. */
    public Tracker newTracker(String propertyId) {
        return new Tracker();
    }

    /** A tracker configured by an XML resource (R.xml...). */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
