package de.bravovia.android.debug;

import de.bravovia.android.workout.WorkoutManager2;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.ExerciseSpecification;
import de.bravovia.database.PlannedExercise;
import de.bravovia.database.Workout;

/**
 * Test data for the debug screen.
 */
public class DebugDataGenerator {
    private static final int SETS_PER_EXERCISE = 20;
    private static final int REPETITIONS = 10;
    private static final double LOAD = 50.0;
    private static final long SET_BREAK = 60 * 1000; // ms

    /**
     * Builds and stores, through the workout builder, a workout with every exercise of the catalogue
     * and SETS_PER_EXERCISE planned sets each, to see how the screens cope with a large workout.
     */
    public static void createMassiveWorkout() {
        WorkoutManager2.WorkoutBuilder builder = WorkoutManager2.getInstance(null).getWorkoutBuilder();
        builder.reset();
        builder.createWorkout("Massive Workout");
        for (ExerciseSpecification spec : DatabaseHelper.getInstance().getExerciseSpecificationDao().findAll()) {
            builder.createExercise(spec);
        }
        Workout workout = builder.buildWorkout();
        for (PlannedExercise plannedExercise : workout.getPlannedExercises()) {
            builder.addSetWithDetails(plannedExercise.getExercises().get(0), SETS_PER_EXERCISE, REPETITIONS, LOAD, SET_BREAK);
        }
        builder.buildWorkout();
        builder.reset();
    }
}
