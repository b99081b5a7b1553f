/*
 * Asks the builder to save its workout, doing nothing when the builder holds no workout.
 */
package de.bravovia.android.workout;

import de.bravovia.android.workout.WorkoutManager2.WorkoutBuilder;

class UpdateWorkoutTask implements Runnable {
    final WorkoutBuilder builder;
    UpdateWorkoutTask(WorkoutBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void run() {
        if(this.builder.workout != null) {
            this.builder.saveWorkout(this.builder.workout);
        }
    }
}
