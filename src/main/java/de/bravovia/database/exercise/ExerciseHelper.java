/*
 * Static queries and links for an Exercise: whether any set is running, whether its specification
 * implies body weight or cardio, and how to attach a set. Each check treats a missing
 * ExerciseSpecification as false.
 */
package de.bravovia.database.exercise;

import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Exercise;
import de.bravovia.database.ExerciseSpecification;
import de.bravovia.database.Set;
import de.bravovia.database.enums.ExerciseType;

public class ExerciseHelper {
    public static boolean hasActiveSet(Exercise exercise) {
        boolean hasActiveSet = false;
        // Stops at the first running set, so an exercise with no sets returns false.
        for (Set set : exercise.getSets()) {
            if (SetHelper.isRunning(set)) {
                hasActiveSet = true;
                break;
            }
        }
        return hasActiveSet;
    }

    /**
     * An exercise without a specification does not use body weight.
     */
    public static boolean usesBodyWeight(Exercise exercise) {
        ExerciseSpecification spec = exercise.getExerciseSpecification();
        if (spec != null) {
            return ExerciseSpecificationHelper.usesWeight(spec);
        }
        return false;
    }

    public static boolean isCardio(Exercise exercise) {
        ExerciseSpecification spec = exercise.getExerciseSpecification();
        if (spec != null && spec.getExerciseType() == ExerciseType.CARDIO) {
            return true;
        }
        return false;
    }

    /**
     * The set is linked and saved through the set DAO before the exercise is flagged with
     * addModified(true).
     */
    public static void attachSet(Exercise exercise, Set set) {
        set.setExercise(exercise);
        DatabaseHelper.getInstance().getSetDao().save(set);
        exercise.addModified(true);
    }
}
