/*
 * Sets the builder's workout name, persists the workout and tells the builder's listeners about
 * the update.
 */
package de.bravovia.android.workout;

import de.bravovia.android.workout.WorkoutManager2.WorkoutBuilder;

class RenameWorkoutTask implements Runnable {
    final WorkoutBuilder builder;
    final String name;

    RenameWorkoutTask(WorkoutBuilder builder, String name) {
        this.builder = builder;
        this.name = name;
    }

    @Override
    public void run() {
        if(this.builder.workout != null) {
            this.builder.workout.setName(this.name);
        }
        // The update and notification run even when workout is null; only the rename is guarded.
        this.builder.workoutDao.update(this.builder.workout);
        this.builder.notifyWorkoutUpdated(this.builder.workout);
    }
}
