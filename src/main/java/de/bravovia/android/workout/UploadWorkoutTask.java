/*
 * When the observer reports Google Fit enabled, builds a new Google Fit client and saves the
 * manager's current workout through it.
 */
package de.bravovia.android.workout;

import de.bravovia.android.core.googlefit.GoogleFitClient;

class UploadWorkoutTask implements Runnable {

    final WorkoutManager2 workout;

    UploadWorkoutTask(WorkoutManager2 workout) {
        this.workout = workout;
    }

    @Override
    public void run() {
        if (this.workout.observer.isGoogleFitEnabled()) {
            GoogleFitClient.Builder.createClient().saveWorkout(this.workout.currentWorkout);
        }
    }
}
