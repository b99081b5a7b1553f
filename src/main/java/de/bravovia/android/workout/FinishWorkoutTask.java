/*
 * Marks the manager's current workout as finished and no longer running or planned, then
 * broadcasts it.
 */
package de.bravovia.android.workout;

class FinishWorkoutTask implements Runnable {
    final WorkoutManager2 manager;
    FinishWorkoutTask(WorkoutManager2 manager) {
        this.manager = manager;
    }
    @Override
    public void run() {
        long lastStop = System.currentTimeMillis();
        // Workout time is the milliseconds from the workout's start date to now; e.g. start 1000,
        // now 61000 gives 60000.
        manager.currentWorkout.setWorkoutTime(Long.valueOf(lastStop - manager.currentWorkout.getStartDate()));

        manager.currentWorkout.setIsFinished(true);
        manager.currentWorkout.setIsRunning(false);
        manager.currentWorkout.setIsPlanned(false);
        manager.broadcastWorkout();
    }
}
