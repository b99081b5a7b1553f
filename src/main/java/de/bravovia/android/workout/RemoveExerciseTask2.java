package de.bravovia.android.workout;

import de.bravovia.android.workout.WorkoutManager2.WorkoutBuilder;
import de.bravovia.database.Exercise;
import de.bravovia.database.PlannedExercise;

/**
 * Removes an exercise from the builder's workout and notifies listeners of the change.
 */
class RemoveExerciseTask2 implements Runnable {
    final WorkoutBuilder builder;
    final Exercise exercise;

    RemoveExerciseTask2(WorkoutBuilder builder, Exercise exercise) {
        this.builder = builder;
        this.exercise = exercise;
    }

    @Override
    public void run() {
        PlannedExercise pe = this.exercise.getPlannedExercise();
        // If this is the only exercise of its planned exercise, the whole planned exercise is
        // deleted; either goes with what it holds and is logged, so the sync deletes it on the server.
        if(pe.getExercises().size() == 1) {
            this.builder.plannedExerciseDao.deleteBatch(pe);
        } else {
            this.builder.exerciseDao.deleteWithSets(this.exercise);
        }
        // count is lowered in either branch.
        this.builder.count--;
        this.builder.notifyExerciseChanged(this.exercise);
    }
}
