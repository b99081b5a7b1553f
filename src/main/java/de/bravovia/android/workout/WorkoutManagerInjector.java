/*
 * Dagger members injector for WorkoutManager2 that sets two fields: eventBus receives an
 * AnalyticsReporter and observer receives a PrefManager, each pulled from its provider on every
 * injectMembers call.
 */
package de.bravovia.android.workout;

import de.bravovia.android.analytics.AnalyticsReporter;
import de.bravovia.android.prefs.PrefManager;

public final class WorkoutManagerInjector implements dagger.MembersInjector<WorkoutManager2> {
    private final javax.inject.Provider<AnalyticsReporter> eventBusProvider;
    private final javax.inject.Provider<PrefManager> observerProvider;
    public WorkoutManagerInjector(javax.inject.Provider<AnalyticsReporter> eventBusProvider, javax.inject.Provider<PrefManager> observerProvider) {
        this.eventBusProvider = eventBusProvider;
        this.observerProvider = observerProvider;
    }
    @Override
    public void injectMembers(WorkoutManager2 instance) {
        // The two injections are independent; eventBus is set before observer.
        injectPrimary(instance, eventBusProvider.get());
        injectSecondary(instance, observerProvider.get());
    }
    public static void injectPrimary(WorkoutManager2 instance, AnalyticsReporter eventBus) {
        instance.eventBus = eventBus;
    }

    /**
     * injectPrimary and injectSecondary are static, so either field can be set directly without
     * providers.
     */
    public static void injectSecondary(WorkoutManager2 instance, PrefManager observer) {
        instance.observer = observer;
    }
}
