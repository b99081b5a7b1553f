/*
 * Saves the builder's workout after refreshing its plan duration.
 */
package de.bravovia.android.workout;

import de.bravovia.android.workout.WorkoutManager2.WorkoutBuilder;
import de.bravovia.database.exercise.WorkoutHelper;

class PersistWorkoutTask implements Runnable {

    final WorkoutBuilder builder;

    PersistWorkoutTask(final WorkoutBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void run() {
        // Recomputed first, so the row written below carries a duration that matches the workout's
        // current sets.
        WorkoutHelper.calculatePlanDuration(builder.workout, builder.workout.isTemplate());
        builder.workoutDao.update(builder.workout);
    }

}
