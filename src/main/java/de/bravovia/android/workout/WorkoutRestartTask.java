/*
 * Makes a given workout the manager's current one and marks it running again.
 */
package de.bravovia.android.workout;

import de.bravovia.database.Workout;

class WorkoutRestartTask implements Runnable {

    final WorkoutManager2 manager;
    final Workout workout;

    WorkoutRestartTask(final WorkoutManager2 manager, final Workout workout) {
        this.manager = manager;
        this.workout = workout;
    }

    @Override
    public void run() {
        // Called before the assignment below, so currentWorkout is set only after the session has
        // been cleared.
        manager.clearSession();
        manager.currentWorkout = workout;
        manager.currentWorkout.setIsRunning(true);
        manager.workoutDao.update(manager.currentWorkout);
        // The builder is pointed at the same workout by id after the running flag is saved;
        // listeners then get notifyWorkoutClosed.
        manager.builder.resumeWorkout(manager.currentWorkout.getId());
        manager.notifyWorkoutClosed(manager.currentWorkout);
    }

}
