/*
 * Recomputes the current workout's missing-data flag with WorkoutHelper before saving, so the
 * stored flag matches the workout's content.
 */
package de.bravovia.android.workout;

import de.bravovia.database.exercise.WorkoutHelper;

class SaveWorkoutDataTask implements Runnable {

    final WorkoutManager2 workout;

    SaveWorkoutDataTask(WorkoutManager2 workout) {
        this.workout = workout;
    }

    @Override
    public void run() {
        this.workout.currentWorkout.setMissingData(WorkoutHelper.hasMissingData(this.workout.currentWorkout));
        this.workout.workoutDao.save(this.workout.currentWorkout);
    }
}
