/*
 * Stand-in for Google Analytics' Tracker (see GoogleAnalytics.java): each hit that is sent goes to
 * the device log with the tracker's id, app name and version.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private final GoogleAnalytics analytics;
    private final String trackingId;
    private String appName;
    private String appVersion;

    Tracker(GoogleAnalytics analytics, String trackingId) {
        this.analytics = analytics;
        this.trackingId = trackingId;
    }

    public void enableAutoActivityTracking(boolean enabled) {
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void send(Map<String, String> hit) {
        if (!analytics.appOptOut) {
            Log.i("GoogleAnalytics", trackingId + " " + appName + " " + appVersion + " " + hit);
        }
    }
}
