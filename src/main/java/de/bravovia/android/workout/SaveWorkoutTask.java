/*
 * Passes the given workout to the builder's workout DAO delete call, then notifies the builder's
 * listeners that this workout is finished.
 */
package de.bravovia.android.workout;

import de.bravovia.android.workout.WorkoutManager2.WorkoutBuilder;
import de.bravovia.database.Workout;

class SaveWorkoutTask implements Runnable {
    final WorkoutBuilder builder;
    final Workout workout;

    SaveWorkoutTask(WorkoutBuilder builder, Workout workout) {
        this.builder = builder;
        this.workout = workout;
    }

    @Override
    public void run() {
        this.builder.workoutDao.delete(this.workout);
        this.builder.notifyWorkoutFinished(this.workout);
    }
}
