/*
 * Adds one planned cardio set to an exercise. run hands a CardioSetTask to setDao.callBatchTasks,
 * which creates and attaches the set and recomputes the plan duration. Only then are the builder's
 * listeners told about the exercise and the workout.
 */
package de.bravovia.android.workout;

import de.bravovia.android.workout.WorkoutManager2.WorkoutBuilder;
import de.bravovia.database.Exercise;

class CardioExerciseTask implements Runnable {

    final WorkoutBuilder builder;
    final long setBreak;
    final long duration;
    final Exercise exercise;

    CardioExerciseTask(final WorkoutBuilder builder, final long setBreak, final long duration, final Exercise exercise) {
        this.builder = builder;
        this.setBreak = setBreak;
        this.duration = duration;
        this.exercise = exercise;
    }

    @Override
    public void run() {
        builder.setDao.callBatchTasks(new CardioSetTask(this));
        builder.notifyExerciseCurrent(exercise, false);
        builder.notifyWorkoutUpdated(builder.workout);
    }
}
