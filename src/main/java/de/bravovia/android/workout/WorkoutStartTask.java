/*
 * Starts a fresh running workout with a given name and the current time as its start date, after
 * clearing the manager's session.
 */
package de.bravovia.android.workout;

import de.bravovia.common.log.AppLog;

import java.util.Calendar;

class WorkoutStartTask implements Runnable {

    final WorkoutManager2 manager;
    final String name;
    final boolean autoStart;

    WorkoutStartTask(final WorkoutManager2 manager, final String name, final boolean autoStart) {
        this.manager = manager;
        this.name = name;
        this.autoStart = autoStart;
    }

    @Override
    public void run() {
        manager.clearSession();
        manager.currentWorkout = manager.workoutDao.create();
        manager.currentWorkout.setName(name);
        manager.currentWorkout.setStartDate(Calendar.getInstance().getTimeInMillis());
        manager.currentWorkout.setIsRunning(true);
        // The current repetition, set, exercise and planned exercise are reset explicitly, so
        // nothing from a previous workout stays current.
        manager.currentRepetition = null;
        manager.currentSet = null;
        manager.currentExercise = null;
        manager.currentPlannedExercise = null;
        manager.builder.resumeWorkout(manager.currentWorkout.getId());
        manager.workoutDao.update(manager.currentWorkout);
        AppLog.debug("WorkoutManager", "Started new Workout");
        // With autoStart set, the started notification is not sent here.
        if (!autoStart) {
            manager.notifyWorkoutStarted(manager.currentWorkout);
        }
    }

}
