package de.bravovia.android.backend;

import de.bravovia.android.analytics.AnalyticsReporter;
import de.bravovia.android.prefs.PrefManager;

/**
 * Each setter only assigns one field of the given controller, with no checks. A null argument is
 * stored as is.
 */
public final class ControllerInjector implements d.b_2<StrengthAppController> {
    public static void setMetricSource(StrengthAppController instance, AnalyticsReporter metricsStore) {
        instance.statsRecorder = metricsStore;
    }

    public static void setPrefManager(StrengthAppController instance, PrefManager prefs) {
        instance.settings = prefs;
    }
}
