package de.bravovia.database.dao;

import de.bravovia.database.Exercise;
import de.bravovia.database.PlannedExercise;

import java.util.concurrent.Callable;

/**
 * Deletes the exercises of a planned exercise with their sets, then the planned exercise, each with
 * its log; returns the number of planned exercise rows deleted.
 */
class PlannedExerciseDeleteTask implements Callable<Integer> {
    final PlannedExerciseDao owner;
    final PlannedExercise plannedExercise;

    PlannedExerciseDeleteTask(PlannedExerciseDao owner, PlannedExercise plannedExercise) {
        this.owner = owner;
        this.plannedExercise = plannedExercise;
    }

    @Override
    public Integer call() throws Exception {
        for (Exercise exercise : plannedExercise.getExercises()) {
            owner.exerciseRepo.deleteWithSets(exercise);
        }
        return owner.deleteLogged(plannedExercise);
    }
}
