/*
 * Adds setCount planned strength sets to an exercise, all with the same load, break and
 * repetitions.
 */
package de.bravovia.android.workout;

import de.bravovia.android.workout.WorkoutManager2.WorkoutBuilder;
import de.bravovia.database.Exercise;

class StrengthExerciseTask implements Runnable {

    final WorkoutBuilder builder;
    final int setCount;
    final double load;
    final long setBreak;
    final int repetitions;
    final Exercise exercise;

    StrengthExerciseTask(final WorkoutBuilder builder, final int setCount, final double load, final long setBreak, final int repetitions, final Exercise exercise) {
        this.builder = builder;
        this.setCount = setCount;
        this.load = load;
        this.setBreak = setBreak;
        this.repetitions = repetitions;
        this.exercise = exercise;
    }

    @Override
    public void run() {
        // StrengthSetTask builds the sets inside setDao.callBatchTasks. Listeners hear about the
        // exercise and workout only after that call returns, so they see all the new sets.
        builder.setDao.callBatchTasks(new StrengthSetTask(this));
        builder.notifyExerciseCurrent(exercise, false);
        builder.notifyWorkoutUpdated(builder.workout);
    }

}
