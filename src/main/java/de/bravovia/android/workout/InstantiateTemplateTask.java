/*
 * Starts a new named workout on the manager and fills it from a template by copying exercises in
 * one DAO batch, then persists the workout and tells listeners it is closed.
 */
package de.bravovia.android.workout;

import de.bravovia.common.log.AppLog;
import de.bravovia.database.Workout;

class InstantiateTemplateTask implements Runnable {
    final WorkoutManager2 manager;
    final String name;
    final Workout template;
    InstantiateTemplateTask(WorkoutManager2 manager, String name, Workout template) {
        this.manager = manager;
        this.name = name;
        this.template = template;
    }

    @Override
    public void run() {
        try{
            // A WorkoutNotFinishedException is caught and ignored, so the copy then runs against
            // whatever currentWorkout the manager holds.
            this.manager.startNamedWorkout(this.name, true);
        } catch (WorkoutManager2.WorkoutNotFinishedException e) {

        }
        // The exercise copy runs through callBatchTasks as one batch before the workout itself is
        // updated.
        this.manager.workoutDao.callBatchTasks(new TemplateExerciseCopyTask(this));
        AppLog.debug("WorkoutManager", "Instantiated Template");
        this.manager.workoutDao.update(this.manager.currentWorkout);
        this.manager.notifyWorkoutClosed(this.manager.currentWorkout);
    }
}
