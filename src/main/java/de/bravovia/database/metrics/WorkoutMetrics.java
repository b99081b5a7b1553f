package de.bravovia.database.metrics;

import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Exercise;
import de.bravovia.database.PlannedExercise;
import de.bravovia.database.Workout;

public class WorkoutMetrics  extends CachedMetrics {

    private double totalVolume;
    private double totalCalories;
    private double averageMet;

    /**
     * Calories per minute of the current user at the workout start, 0 if the workout has no start date.
     */
    private double caloriesPerMinute;

    private Workout workout;

    /**
     * The calories per minute are set once here and resetValues does not clear it. Only the aggregate
     * fields are recomputed.
     */
    public WorkoutMetrics(Workout workout) {
        this.workout = workout;
        caloriesPerMinute = calculateCaloriesPerMinute(workout);
        resetValues();
    }

    /**
     * Uses the current user's metrics, not data tied to the workout itself. A workout with no
     * start date gives 0.
     */
    static double calculateCaloriesPerMinute(Workout workout) {
        final Long startDate = workout.getStartDate();
        if (startDate != null) {
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
            return databaseHelper.getUserDao().getCurrentUser().getMetrics().calculateCaloriesPerMinute(startDate);
        }
        return 0;
    }

    @Override
    protected void computeValues() {
        // Totals are added onto the field values, so they must be zeroed by resetValues first or
        // every run would double them.
        int count = 0;
        estimated = false;
        for (PlannedExercise plannedExercise : this.workout.getPlannedExercises()) {
            for (Exercise exercise : plannedExercise.getExercises()) {
                ExerciseMetrics m = exercise.getMetrics();
                // The workout is estimated when any of its exercises is.
                estimated |= m.isEstimated();
                totalVolume += m.getTotalVolume();
                totalCalories += m.getTotalCalories();
                // Exercises with no positive MET are left out of the average: METs 4, 0 and 6 give
                // 5, not 3.33.
                if (m.getAverageMet() > 0) {
                    averageMet += m.getAverageMet();
                    count++;
                }
            }
        }
        // With no exercise counted the average stays 0 instead of dividing by zero.
        if (count != 0) {
            averageMet /= count;
        }
    }

    @Override
    protected void resetValues() {
        totalVolume = 0;
        totalCalories = 0;
        averageMet = 0;
    }

    

    public double getTotalCalories() {
        return totalCalories;
    }

    public double getTotalVolume() {
        return totalVolume;
    }

    public double getAverageMet() {
        return averageMet;
    }

}
