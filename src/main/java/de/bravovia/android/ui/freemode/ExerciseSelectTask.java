package de.bravovia.android.ui.freemode;

import de.bravovia.database.Exercise;

/**
 * Makes the updated exercise the active one, reloads its sets and expands its group.
 */
class ExerciseSelectTask implements Runnable {
    final AbstractWorkoutFragment fragment;
    final Exercise exercise;

    ExerciseSelectTask(AbstractWorkoutFragment fragment, Exercise exercise) {
        this.fragment = fragment;
        this.exercise = exercise;
    }

    @Override
    public void run() {
        fragment.workoutAdapter.activateExercise(exercise);
        fragment.workoutAdapter.updateExerciseSets(exercise);
        fragment.expandExerciseGroup(exercise);
        fragment.exerciseList.refreshExercise(exercise);
    }
}
