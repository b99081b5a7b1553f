/*
 * Preference listener, registered by AnalyticsReporterImpl.createTracker, that keeps the Google
 * Analytics opt-out in step with the stored opt-in. When googleAnalyticsOptIn changes, the app is
 * opted out exactly when the new value is false.
 */
package de.bravovia.android.analytics;

import com.google.android.gms.analytics.GoogleAnalytics;

import app.preference.type.PreferenceDefinition;
import app.prefs.PrefChangeListener;
import app.prefs.PrefKeys;

class AnalyticsSettingListener implements PrefChangeListener {
    final AnalyticsReporterImpl reporter;
    final GoogleAnalytics tracker;

    AnalyticsSettingListener(AnalyticsReporterImpl reporter, GoogleAnalytics tracker) {
        this.reporter = reporter;
        this.tracker = tracker;
    }

    @Override
    public <T> void onPreferenceChanged(PreferenceDefinition<T> preference, T value) {

        if (preference.equals(PrefKeys.googleAnalyticsOptIn)) {
            // The value is unboxed, so it must be a non-null Boolean for this key.
            tracker.setAppOptOut(!(Boolean) value);
        }
    }
}
