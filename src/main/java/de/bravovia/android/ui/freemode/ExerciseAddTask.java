package de.bravovia.android.ui.freemode;

import de.bravovia.database.Exercise;

/**
 * Adds the new exercise to the list and expands its group.
 */
class ExerciseAddTask implements Runnable {
    final AbstractWorkoutFragment fragment;
    final Exercise exercise;

    ExerciseAddTask(AbstractWorkoutFragment fragment, Exercise exercise) {
        this.fragment = fragment;
        this.exercise = exercise;
    }

    @Override
    public void run() {
        fragment.workoutAdapter.addExercise(exercise);
        fragment.expandExerciseGroup(exercise);
    }
}
