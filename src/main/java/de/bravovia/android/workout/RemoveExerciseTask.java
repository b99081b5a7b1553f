/*
 * Removes an exercise through the manager's builder. When it was the current exercise, the current
 * exercise and planned exercise are cleared first and a set is added afterwards: for the upcoming
 * exercise in FREE mode when one exists, or for the next exercise in other modes.
 */
package de.bravovia.android.workout;

import de.bravovia.common.enums.WorkoutMode;
import de.bravovia.database.Exercise;

class RemoveExerciseTask implements Runnable {

    final WorkoutManager2 workout;

    final Exercise exercise;

    RemoveExerciseTask(WorkoutManager2 workout, Exercise exercise) {
        this.workout = workout;
        this.exercise = exercise;
    }

    @Override
    public void run() {
        boolean isCurrent = false;
        // currentExercise may be null here, when no exercise is selected.
        if (this.workout.currentExercise != null && this.workout.currentExercise.equals(this.exercise)) {
            this.workout.currentExercise = null;
            this.workout.currentPlannedExercise = null;
            isCurrent = true;
        }

        this.workout.builder.removeExercise(this.exercise);

        // isCurrent is captured before removal because the current fields are already cleared by
        // then.
        if (isCurrent) {
            try {
                if (this.workout.mode == WorkoutMode.FREE) {
                    Exercise upcoming = this.workout.getUpcomingExercise();
                    if (upcoming != null) {
                        this.workout.addSet(upcoming);
                    }
                } else {
                    this.workout.addSet(this.workout.getNextExercise());
                }
            } catch (WorkoutManager2.WorkoutException e) {
                e.printStackTrace();
            }
        }
    }
}
