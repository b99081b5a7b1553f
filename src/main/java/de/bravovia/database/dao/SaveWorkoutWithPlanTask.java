package de.bravovia.database.dao;

import de.bravovia.database.PlannedExercise;
import de.bravovia.database.Workout;

import java.util.concurrent.Callable;

/**
 * Writes a workout and then each of its planned exercises; returns the number of workout rows
 * updated.
 */
class SaveWorkoutWithPlanTask implements Callable<Integer> {
    final WorkoutDao owner;
    final Workout workout;

    SaveWorkoutWithPlanTask(WorkoutDao owner, Workout workout) {
        this.owner = owner;
        this.workout = workout;
    }

    @Override
    public Integer call() throws Exception {
        int updated = owner.updateLogged(workout);
        for (PlannedExercise plannedExercise : workout.getPlannedExercises()) {
            owner.manager.save(plannedExercise);
        }
        return updated;
    }
}
