package de.bravovia.database.metrics;

import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Exercise;
import de.bravovia.database.PlannedExercise;
import de.bravovia.database.Workout;

public class WorkoutMetrics  extends CachedMetrics {

    private double totalFirst;
    private double totalSecond;
    private double averageValue;

    /**
     * Calories per minute of the current user at the workout start, 0 if the workout has no start date.
     */
    private double startValue;

    private Workout workout;

    /**
     * The start value is set once here and resetValues does not clear it. Only the aggregate
     * fields are recomputed.
     */
    public WorkoutMetrics(Workout workout) {
        this.workout = workout;
        startValue = calculateStartValue(workout);
        resetValues();
    }

    /**
     * Uses the current user's metrics, not data tied to the workout itself. A workout with no
     * start date gives 0.
     */
    static double calculateStartValue(Workout workout) {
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
                totalFirst += m.getTotalVolume();
                totalSecond += m.getTotalCalories();
                // Exercises with no positive MET are left out of the average: METs 4, 0 and 6 give
                // 5, not 3.33.
                if (m.getAverageMet() > 0) {
                    averageValue += m.getAverageMet();
                    count++;
                }
            }
        }
        // With no exercise counted the average stays 0 instead of dividing by zero.
        if (count != 0) {
            averageValue /= count;
        }
    }

    @Override
    protected void resetValues() {
        totalFirst = 0;
        totalSecond = 0;
        averageValue = 0;
    }

    

    public double getTotalSecond() {
        return totalSecond;
    }

    public double getTotalFirst() {
        return totalFirst;
    }

    public double getAverageValue() {
        return averageValue;
    }

}
