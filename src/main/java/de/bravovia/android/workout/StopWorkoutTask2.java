package de.bravovia.android.workout;

import de.bravovia.database.Workout;

/**
 * Ends the current session by deleting the current workout from storage.
 */
class StopWorkoutTask2 implements Runnable {
    final WorkoutManager2 manager;
    final boolean save;
    StopWorkoutTask2(WorkoutManager2 manager, boolean save) {
        this.manager = manager;
        this.save = save;
    }
    @Override
    public void run() {
        this.manager.workoutDao.delete(this.manager.currentWorkout);
        // The workout is kept in a local before clearSession, so the finished callback still
        // receives it.
        Workout workout = this.manager.currentWorkout;
        this.manager.clearSession();
        // save only decides whether the listeners hear of the end (onWorkoutUpdated, on which the
        // workout screens leave for the activity feed). The delete happens either way.
        if(this.save) {
            this.manager.notifyWorkoutUpdated(workout);
        }
    }
}
