/*
 * Dagger members injector for WorkoutBuilder: injectMembers draws an AnalyticsReporter from its
 * provider on each call and stores it in the builder's eventBus field through injectPrimary.
 */
package de.bravovia.android.workout;

import de.bravovia.android.analytics.AnalyticsReporter;
import de.bravovia.android.workout.WorkoutManager2.WorkoutBuilder;

public final class WorkoutBuilderInjector implements dagger.MembersInjector<WorkoutBuilder> {
    private final javax.inject.Provider<AnalyticsReporter> eventBusProvider;
    public WorkoutBuilderInjector(javax.inject.Provider<AnalyticsReporter> eventBusProvider) {
        this.eventBusProvider = eventBusProvider;
    }
    @Override
    public void injectMembers(WorkoutBuilder instance) {
        injectPrimary(instance, eventBusProvider.get());
    }
    /**
     * Static, so the field can be set directly without going through a provider.
     */
    public static void injectPrimary(WorkoutBuilder instance, AnalyticsReporter eventBus) {
        instance.eventBus = eventBus;
    }
}
