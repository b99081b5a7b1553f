/*
 * Stand-in for Google Analytics for Android (com.google.android.gms.analytics): the served
 * play-services-analytics 8.4.0 needs a play-services-basement of its own age, which the app's
 * other Play services parts cannot share, and the later versions need analytics-impl, which no
 * registry serves. Hits go to the device log (tag "GoogleAnalytics") instead of the service, and
 * none while the app has opted out.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    boolean appOptOut;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public void setLocalDispatchPeriod(int seconds) {
    }

    public void setAppOptOut(boolean optOut) {
        appOptOut = optOut;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(this, trackingId);
    }
}
