/*
 * Makes an exercise current on a WorkoutManager2 and notifies listeners that it started. For a
 * null exercise, it creates a new planned exercise and a new exercise, registers them in the
 * manager's lists and the current workout, and links them.
 */
package de.bravovia.android.workout;

import de.bravovia.database.Exercise;
import de.bravovia.database.PlannedExercise;
import de.bravovia.database.exercise.PlannedExerciseHelper;
import de.bravovia.database.exercise.WorkoutHelper;

class SelectExerciseTask implements Runnable {

    final WorkoutManager2 workout;
    final Exercise exercise;

    SelectExerciseTask(WorkoutManager2 workout, Exercise exercise) {
        this.workout = workout;
        this.exercise = exercise;
    }

    @Override
    public void run() {

        // Reset in both branches, so no set or repetition from the previous exercise stays
        // selected.
        this.workout.currentRepetition = null;
        this.workout.currentSet = null;
        if (this.exercise != null) {
            this.workout.currentPlannedExercise = this.exercise.getPlannedExercise();
            this.workout.currentExercise = this.exercise;
        } else {
            // Create new PlannedExercise and new Exercise
            this.workout.currentPlannedExercise = (PlannedExercise) this.workout.plannedExerciseDao.newEntity();
            this.workout.plannedExercises.add(this.workout.currentPlannedExercise);

            WorkoutHelper.addPlannedExercise(this.workout.currentWorkout, this.workout.currentPlannedExercise);

            this.workout.currentExercise = this.workout.exerciseDao.newEntity();
            this.workout.addedExercises.add(this.workout.currentExercise);
            // The link is made only after both entities are registered, joining the new exercise
            // to its new plan entry.
            PlannedExerciseHelper.attachToPlan(this.workout.currentPlannedExercise, this.workout.currentExercise);
        }
        this.workout.notifyExerciseStarted(this.workout.currentExercise);
    }
}
