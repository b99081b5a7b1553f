package de.bravovia.android.workout;

import de.bravovia.android.analytics.AnalyticsReporter;
import de.bravovia.android.workout.WorkoutManager2.WorkoutBuilder;

/**
 * Static field injector for WorkoutBuilder. The AnalyticsReporter goes into eventBus.
 */
public final class WorkoutBuilderInjector implements d.b_2<WorkoutBuilder> {
    public static void injectPrimary(WorkoutBuilder instance, AnalyticsReporter eventBus) {
        instance.eventBus = eventBus;
    }
}
