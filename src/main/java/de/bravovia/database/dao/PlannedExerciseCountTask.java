package de.bravovia.database.dao;

import de.bravovia.database.Exercise;
import de.bravovia.database.PlannedExercise;

import java.util.concurrent.Callable;

/**
 * Writes a planned exercise and then each of its exercises; returns the number of rows written.
 */
class PlannedExerciseCountTask implements Callable<Integer> {
    final PlannedExerciseDao owner;
    final PlannedExercise plannedExercise;

    PlannedExerciseCountTask(PlannedExerciseDao owner, PlannedExercise plannedExercise) {
        this.owner = owner;
        this.plannedExercise = plannedExercise;
    }

    @Override
    public Integer call() throws Exception {
        int saved = owner.save(plannedExercise);
        for (Exercise exercise : plannedExercise.getExercises()) {
            saved += owner.exerciseRepo.save(exercise);
        }
        return saved;
    }
}
