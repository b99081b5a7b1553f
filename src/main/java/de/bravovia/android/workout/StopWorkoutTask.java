/*
 * Ends a workout in a fixed order: stop an unfinished set with reason USER_APP, finish the current
 * exercise, cancel the workout if it is unfinished, finish it, pause it, and clear the state. A
 * WorkoutException goes to ErrorReporter and skips the remaining steps.
 */
package de.bravovia.android.workout;

import app.sync.ErrorReporter;
import de.bravovia.database.enums.SetStopReason;

class StopWorkoutTask implements Runnable {

    final WorkoutManager2 workout;

    final int position;

    StopWorkoutTask(WorkoutManager2 workout, int position) {
        this.workout = workout;
        this.position = position;
    }

    @Override
    public void run() {
        try {
            if (!this.workout.isCurrentSetFinished()) {
                this.workout.stopSet(0, SetStopReason.USER_APP, this.position);
            }

            if (this.workout.currentExercise != null) {
                this.workout.finishExercise();
            }

            if (!this.workout.isWorkoutFinished()) {
                this.workout.cancelWorkout();
            }

            this.workout.finishWorkout();

            this.workout.pauseWorkout();
            this.workout.clearState();
        } catch (WorkoutManager2.WorkoutException e) {
            ErrorReporter.report(e);
        }
    }
}
