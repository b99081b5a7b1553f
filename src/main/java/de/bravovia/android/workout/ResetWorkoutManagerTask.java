/*
 * Returns the manager to an empty session: every current pointer (workout, planned exercise,
 * exercise, set, repetition, cardio data) and lastSet are cleared, the repetition timestamp goes
 * back to zero and the four tracking lists are emptied in place. Nothing is written to the
 * database here.
 */
package de.bravovia.android.workout;

import de.bravovia.common.log.AppLog;

class ResetWorkoutManagerTask implements Runnable {
    final WorkoutManager2 manager;
    ResetWorkoutManagerTask(WorkoutManager2 manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        AppLog.debug("WorkoutManager", "Resetting WorkoutManager");
        manager.currentWorkout = null;
        manager.currentPlannedExercise = null;
        manager.currentExercise = null;
        manager.currentSet = null;
        manager.currentRepetition = null;
        manager.lastSet = null;
        manager.timestamp = 0L;
        manager.currentCardioData = null;

        manager.plannedExercises.clear();
        manager.addedExercises.clear();
        manager.sets.clear();
        manager.repetitions.clear();
    }
}
