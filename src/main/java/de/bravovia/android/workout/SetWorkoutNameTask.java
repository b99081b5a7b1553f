/*
 * Starts a new, named workout in the builder.
 */
package de.bravovia.android.workout;

import de.bravovia.android.workout.WorkoutManager2.WorkoutBuilder;
import de.bravovia.android.workout.WorkoutManager2.WorkoutBuilder.BuildMode;

class SetWorkoutNameTask implements Runnable {

    final WorkoutBuilder builder;
    final String name;

    SetWorkoutNameTask(final WorkoutBuilder builder, final String name) {
        this.builder = builder;
        this.name = name;
    }

    @Override
    public void run() {
        builder.buildMode = BuildMode.WORKOUT;
        // A new workout row is created and replaces builder.workout, with buildMode switched to
        // WORKOUT just before. The name goes only on this new workout, never on the one the
        // builder held before.
        builder.workout = builder.workoutDao.create();
        builder.workout.setName(name);
        builder.workoutDao.update(builder.workout);
        builder.notifyWorkoutUpdated(builder.workout);
    }

}
