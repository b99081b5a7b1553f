/*
 * Opens the privacy page from the settings and checks two options against the code that reads
 * them. hits counts the GoogleAnalytics log lines produced by one tracked sync result, which shows
 * whether analytics is on. Crash reporting is started through CrashlyticsUtil before and after
 * ticking the consent box, and Fabric's initialized state shows whether it started.
 */
package de.bravovia.android.ui.fragments.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.preference.CheckBoxPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import app.connection.WithBackend;
import de.bravovia.android.consent.CrashlyticsUtil;
import de.bravovia.android.ui.ActivityMain;
import de.bravovia.android.ui.MainScreens;
import io.fabric.sdk.android.Fabric;

/**
 * The privacy settings: the analytics opt-in is what the analytics tracker obeys, and the
 * crash-report consent is what starting crash reporting reads.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacySettingsTest extends WithBackend {

    @Before
    public void startProviders() {
        MainScreens.startProviders();
    }

    @Test
    public void analyticsTurnedOffSendsNoHitsAndTheCrashReportConsentLetsCrashReportingStart() throws Exception {
        PreferencesFragment settings = SettingsTest.openSettings();
        ActivityMain main = (ActivityMain) settings.getActivity();
        settings.findPreference("pref_privacy_settings").performClick();
        PrivacyPreferencesFragment privacy = (PrivacyPreferencesFragment) MainScreens.topFragment(main);

        CheckBoxPreference analytics = (CheckBoxPreference) privacy.findPreference("google_analytics_opt_in");
        // The first click must turn the opt-in on, since one hit follows. So the option starts off
        // for this user, and the second click turns it off again.
        analytics.performClick();
        assertEquals(1, hits(main));
        analytics.performClick();
        assertFalse(main.settings.isGoogleAnalyticsOptIn());
        // With the opt-in off, the tracker logs nothing.
        assertEquals(0, hits(main));

        // Crash reporting starts (as the app does at start) only once the consent is ticked.
        CrashlyticsUtil.startCrashlytics(main, main.settings);
        assertFalse(Fabric.isInitialized());
        ((CheckBoxPreference) privacy.findPreference("pref_user_consent_crashlytics_answer")).performClick();
        CrashlyticsUtil.startCrashlytics(main, main.settings);
        assertTrue(Fabric.isInitialized());
    }

    /** The analytics hits a synchronization result sends. */
    static int hits(ActivityMain main) {
        // The log is cleared first so only this call's hits are counted. idle() lets any posted
        // tracking run before the count.
        ShadowLog.clear();
        main.getAnalyticsReporter().trackSynchronizationResult(true);
        MainScreens.idle();
        return ShadowLog.getLogsForTag("GoogleAnalytics").size();
    }
}
