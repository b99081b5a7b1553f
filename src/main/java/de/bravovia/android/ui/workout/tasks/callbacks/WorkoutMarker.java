package de.bravovia.android.ui.workout.tasks.callbacks;

/**
 * Marks a fragment that shows workouts.
 */
public interface WorkoutMarker {
}
