package de.bravovia.android.workout;

import de.bravovia.android.analytics.AnalyticsReporter;
import de.bravovia.android.prefs.PrefManager;

/**
 * Static field injectors for WorkoutManager2.
 */
public final class WorkoutManagerInjector implements d.b_2<WorkoutManager2> {
    public static void injectPrimary(WorkoutManager2 instance, AnalyticsReporter eventBus) {
        // The AnalyticsReporter is stored in the field named eventBus.
        instance.eventBus = eventBus;
    }

    public static void injectSecondary(WorkoutManager2 instance, PrefManager observer) {
        // The PrefManager is stored in the field named observer.
        instance.observer = observer;
    }
}
