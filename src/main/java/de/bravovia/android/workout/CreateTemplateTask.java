/*
 * Switches the builder into template mode and replaces its workout with a newly created one, named
 * as given, flagged as a template and stamped with the current time as its creation date. The
 * workout is persisted before the builder's listeners are told of it.
 */
package de.bravovia.android.workout;

import de.bravovia.android.workout.WorkoutManager2.WorkoutBuilder;

class CreateTemplateTask implements Runnable {
    final WorkoutBuilder builder;
    final String workoutName;

    CreateTemplateTask(WorkoutBuilder builder, String workoutName) {
        this.builder = builder;
        this.workoutName = workoutName;
    }

    @Override
    public void run() {
        builder.buildMode = WorkoutBuilder.BuildMode.TEMPLATE;
        this.builder.workout = this.builder.workoutDao.create();
        this.builder.workout.setName(this.workoutName);
        this.builder.workout.setIsTemplate(true);
        long creationTime = System.currentTimeMillis();
        this.builder.workout.setCreationDate(creationTime);
        this.builder.workoutDao.update(this.builder.workout);
        this.builder.notifyWorkoutUpdated(this.builder.workout);
    }
}
