package de.bravovia.database.dao;

import de.bravovia.database.Exercise;
import de.bravovia.database.Set;

import java.util.concurrent.Callable;

/**
 * Writes an exercise and then each of its sets; returns the number of exercise rows updated.
 */
class SaveExerciseWithSetsTask implements Callable<Integer> {
    final ExerciseDao owner;
    final Exercise exercise;

    SaveExerciseWithSetsTask(ExerciseDao owner, Exercise exercise) {
        this.owner = owner;
        this.exercise = exercise;
    }

    @Override
    public Integer call() throws Exception {
        int updated = owner.updateLogged(exercise);
        for (Set set : exercise.getSets()) {
            owner.setManager.save(set);
        }
        return updated;
    }
}
