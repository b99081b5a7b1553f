/*
 * Schedules a copy of a template workout to start at a given date.
 */
package de.bravovia.android.workout;

import de.bravovia.android.workout.WorkoutManager2.WorkoutBuilder;
import de.bravovia.database.Workout;

class TemplateCopyStartTask implements Runnable {

    final WorkoutBuilder builder;
    final Workout workout;
    final long startDate;

    TemplateCopyStartTask(final WorkoutBuilder builder, final Workout workout, final long startDate) {
        this.builder = builder;
        this.workout = workout;
        this.startDate = startDate;
    }

    @Override
    public void run() {
        // All copying happens in TemplateCopyTask, run through workoutDao.callBatchTasks; this
        // task only carries the builder, the template and the start date.
        builder.workoutDao.callBatchTasks(new TemplateCopyTask(this));
    }
}
