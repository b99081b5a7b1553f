/*
 * Dagger members injector for StrengthAppController. injectMembers asks each provider for an
 * instance and writes the results into the controller's statsRecorder and settings fields through
 * the static setters, which may also be called directly. The providers are queried on every
 * injection, so whether instances are shared depends on their binding scope.
 */
package de.bravovia.android.backend;

import de.bravovia.android.analytics.AnalyticsReporter;
import de.bravovia.android.prefs.PrefManager;

public final class ControllerInjector implements dagger.MembersInjector<StrengthAppController> {
    private final javax.inject.Provider<AnalyticsReporter> statsRecorderProvider;
    private final javax.inject.Provider<PrefManager> settingsProvider;
    public ControllerInjector(javax.inject.Provider<AnalyticsReporter> statsRecorderProvider, javax.inject.Provider<PrefManager> settingsProvider) {
        this.statsRecorderProvider = statsRecorderProvider;
        this.settingsProvider = settingsProvider;
    }
    @Override
    public void injectMembers(StrengthAppController instance) {
        setMetricSource(instance, statsRecorderProvider.get());
        setPrefManager(instance, settingsProvider.get());
    }
    public static void setMetricSource(StrengthAppController instance, AnalyticsReporter metricsStore) {
        instance.statsRecorder = metricsStore;
    }

    public static void setPrefManager(StrengthAppController instance, PrefManager prefs) {
        instance.settings = prefs;
    }
}
