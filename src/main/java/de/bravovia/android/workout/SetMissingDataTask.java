/*
 * Refreshes the missing-data flag of a given workout, saves the workout and notifies the builder's
 * listeners.
 */
package de.bravovia.android.workout;

import de.bravovia.android.workout.WorkoutManager2.WorkoutBuilder;
import de.bravovia.database.Workout;
import de.bravovia.database.exercise.WorkoutHelper;

class SetMissingDataTask implements Runnable {

    final WorkoutBuilder builder;
    final Workout workout;

    SetMissingDataTask(final WorkoutBuilder builder, final Workout workout) {
        this.builder = builder;
        this.workout = workout;
    }

    @Override
    public void run() {
        // The flag is recomputed from scratch on each run, so an earlier true can be cleared as
        // well as a new one set.
        this.workout.setMissingData(WorkoutHelper.hasMissingData(workout));
        builder.workoutDao.update(this.workout);
        builder.notifyWorkoutUpdated(workout);
    }

}
