/*
 * Links an Exercise to a PlannedExercise, saves the exercise through its DAO, then flags the plan
 * with addModified(true).
 */
package de.bravovia.database.exercise;

import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Exercise;
import de.bravovia.database.PlannedExercise;

public class PlannedExerciseHelper {
    public static void attachToPlan(PlannedExercise plannedExercise, Exercise exercise) {
        exercise.setPlannedExercise(plannedExercise);
        DatabaseHelper.getInstance().getExerciseDao().save(exercise);
        plannedExercise.addModified(true);
    }
}
