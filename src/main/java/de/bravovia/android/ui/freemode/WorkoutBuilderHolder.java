/*
 * Lets a component hand out the WorkoutBuilder it works with.
 */
package de.bravovia.android.ui.freemode;

import de.bravovia.android.workout.WorkoutManager2.WorkoutBuilder;

public interface WorkoutBuilderHolder {
    WorkoutBuilder getWorkoutBuilder();
}
