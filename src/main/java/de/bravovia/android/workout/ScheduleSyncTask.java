/*
 * Runs a SyncWorkoutTask inside one workoutDao batch; finish tells that sync whether unfinished
 * sets and empty containers are deleted.
 */
package de.bravovia.android.workout;

class ScheduleSyncTask implements Runnable{
    final WorkoutManager2 manager;
    final boolean finish;

    ScheduleSyncTask(WorkoutManager2 manager, boolean finished) {
        this.manager = manager;
        this.finish = finished;
    }

    @Override
    public void run() {
        manager.workoutDao.callBatchTasks(new SyncWorkoutTask(this));
    }
}
