/*
 * Counts how many exercises in the builder's workout use each exercise specification. The tallies
 * are added into a LongSparseArray that the caller supplies, keyed by specification id.
 */
package de.bravovia.android.workout;

import android.util.LongSparseArray;

import de.bravovia.android.workout.WorkoutManager2.WorkoutBuilder;
import de.bravovia.database.Exercise;
import de.bravovia.database.PlannedExercise;

class SpecificationCountTask implements Runnable {

    final WorkoutBuilder builder;
    final LongSparseArray counts;

    SpecificationCountTask(final WorkoutBuilder builder, final LongSparseArray counts) {
        this.builder = builder;
        this.counts = counts;
    }

    @Override
    public void run() {
        // With no workout, the array is left untouched.
        if (builder.workout != null) {
            for (PlannedExercise plannedExercise : builder.workout.getPlannedExercises()) {
                for (Exercise exercise : plannedExercise.getExercises()) {
                    // Exercises without a specification are not counted.
                    if (exercise.getExerciseSpecification() != null) {
                        Long id = exercise.getExerciseSpecification().getId();
                        // Absent ids read as 0, and values are stored as Integer. Existing entries
                        // are added to, so two exercises sharing specification id 7 raise that
                        // entry from 0 to 2.
                        int count = (Integer) counts.get(id, 0);
                        counts.put(id, (count + 1));
                    }
                }
            }
        }
    }

}
