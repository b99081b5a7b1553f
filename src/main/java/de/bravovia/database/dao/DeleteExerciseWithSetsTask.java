package de.bravovia.database.dao;

import de.bravovia.database.Exercise;
import de.bravovia.database.Repetition;
import de.bravovia.database.Set;

import java.util.concurrent.Callable;

/**
 * Deletes the repetitions and sets of an exercise, then the exercise, each with its log; returns
 * the number of exercise rows deleted.
 */
class DeleteExerciseWithSetsTask implements Callable<Integer> {
    final ExerciseDao owner;
    final Exercise exercise;

    DeleteExerciseWithSetsTask(ExerciseDao owner, Exercise exercise) {
        this.owner = owner;
        this.exercise = exercise;
    }

    @Override
    public Integer call() throws Exception {
        for (Set set : exercise.getSets()) {
            for (Repetition repetition : set.getRepetitions()) {
                owner.setManager.repetitionDao.deleteLogged(repetition);
            }
            owner.setManager.deleteLogged(set);
        }
        return owner.deleteLogged(exercise);
    }
}
