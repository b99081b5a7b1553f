/*
 * Holds a fragment and an exercise; run() asks the fragment's adapter to animate that exercise's
 * removal, then rebuilds the options menu so it matches the shorter list.
 */
package de.bravovia.android.ui.freemode;

import de.bravovia.database.Exercise;

/**
 * Lets the removed exercise's row shrink out of the list.
 */
class ExerciseDeleteTask implements Runnable {
    final AbstractWorkoutFragment fragment;
    final Exercise exercise;

    ExerciseDeleteTask(AbstractWorkoutFragment fragment, Exercise exercise) {
        this.fragment = fragment;
        this.exercise = exercise;
    }

    @Override
    public void run() {
        fragment.workoutAdapter.animateExerciseClear(exercise);
        fragment.invalidateMenu();
    }
}
