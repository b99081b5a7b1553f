package de.bravovia.database.dao;

import de.bravovia.database.PlannedExercise;
import de.bravovia.database.Workout;

import java.util.concurrent.Callable;

/**
 * Deletes the planned exercises of a workout with what they hold, then the workout, each with its
 * log; returns the number of workout rows deleted.
 */
class DeleteWorkoutWithPlanTask implements Callable<Integer> {
    final WorkoutDao owner;
    final Workout workout;

    DeleteWorkoutWithPlanTask(WorkoutDao owner, Workout workout) {
        this.owner = owner;
        this.workout = workout;
    }

    @Override
    public Integer call() throws Exception {
        for (PlannedExercise plannedExercise : workout.getPlannedExercises()) {
            owner.manager.deleteBatch(plannedExercise);
        }
        return owner.deleteLogged(workout);
    }
}
