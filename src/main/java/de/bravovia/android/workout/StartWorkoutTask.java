/*
 * Handles a start action on a WorkoutManager2. It starts a workout named "Pro Workout" when none
 * is running outside ROUTINE mode, and starts the mode when no exercise is current. It then either
 * advances after a finished set or stops the set in progress.
 */
package de.bravovia.android.workout;

import de.bravovia.common.enums.WorkoutMode;
import de.bravovia.database.Set;
import de.bravovia.database.enums.SetExerciseType;
import de.bravovia.database.enums.SetStopReason;

class StartWorkoutTask implements Runnable {

    final WorkoutManager2 workout;

    final WorkoutMode mode;
    
    final int position;

    final SetStopReason stopReason;

    StartWorkoutTask(WorkoutManager2 workout, WorkoutMode mode, int position, SetStopReason stopReason) {
        this.workout = workout;
        this.mode = mode;
        this.position = position;
        this.stopReason = stopReason;
    }

    @Override
    public void run() {
        try {
            // ROUTINE mode never creates a workout here; it expects one to be running already.
            if (this.workout.currentWorkout == null && this.mode != WorkoutMode.ROUTINE) {

                this.workout.startWorkoutByName("Pro Workout");
            }

            if (this.workout.currentExercise == null) {
                this.workout.startMode(this.mode, this.position);
            }

            if (this.workout.isCurrentSetFinished()) {
                Set next = this.workout.getNextSet();

                // The && binds tighter than the ||: the mode restarts for ROUTINE with no next
                // set, or whenever the current set is cardio. Otherwise the next set's load is set
                // with the given position.
                if (this.mode == WorkoutMode.ROUTINE && next == null
                        || this.workout.currentSet != null && this.workout.currentSet.getExerciseType() == SetExerciseType.CARDIO) {
                    this.workout.startMode(this.mode, this.position);
                } else {
                    this.workout.setSetLoad(next, this.position);
                }

            } else {
                // A set still in progress is stopped with a sample count of 0 and the given
                // reason.
                this.workout.stopSet(0, this.stopReason, this.position);
            }
        } catch (WorkoutManager2.WorkoutException e) {
            e.printStackTrace();
        }
    }
}
