/*
 * Moves a WorkoutManager2 on to the next exercise. It finishes the current exercise if there is
 * one, then adds a set for the upcoming exercise in FREE mode, or for the next exercise in other
 * modes.
 */
package de.bravovia.android.workout;

import de.bravovia.common.enums.WorkoutMode;
import de.bravovia.database.Exercise;

class NextExerciseTask implements Runnable {

    final WorkoutManager2 workout;
    final WorkoutMode mode;
    final int position;

    NextExerciseTask(WorkoutManager2 workout, WorkoutMode mode, int position) {
        this.workout = workout;
        this.mode = mode;
        this.position = position;
    }

    @Override
    public void run() {
        try {
            if (this.workout.currentExercise != null) {
                this.workout.finishExercise();
            }

            if (this.mode == WorkoutMode.FREE) {
                this.workout.addSet(this.workout.getUpcomingExercise());
            } else {
                Exercise nextExercise = this.workout.getNextExercise();
                // Without a next exercise, the exercise at the given position is selected and no
                // set is added.
                if (nextExercise == null) {
                    this.workout.selectExerciseIndex(this.position);
                    return;
                }

                this.workout.addSet(nextExercise);
            }
        } catch (WorkoutManager2.WorkoutException e) {
            // WorkoutException is printed and swallowed, so a failure simply leaves the workout
            // where it stopped.
            e.printStackTrace();
        }
    }
}
