/*
 * Loads a workout by id into the builder, picks the build mode from the workout's template flag,
 * totals its counts and notifies listeners.
 */
package de.bravovia.android.workout;

import android.util.LongSparseArray;

import de.bravovia.android.workout.WorkoutManager2.WorkoutBuilder;
import de.bravovia.android.workout.WorkoutManager2.WorkoutBuilder.BuildMode;

class WorkoutLoadTask implements Runnable {

    final WorkoutBuilder builder;
    final long id;

    WorkoutLoadTask(final WorkoutBuilder builder, final long id) {
        this.builder = builder;
        this.id = id;
    }

    @Override
    public void run() {
        builder.workout = builder.workoutDao.findById(id);
        // Templates are built in TEMPLATE mode; all other workouts are built in WORKOUT mode.
        if (builder.workout.isTemplate()) {
            builder.buildMode = BuildMode.TEMPLATE;
        } else {
            builder.buildMode = BuildMode.WORKOUT;
        }
        // count is reset before summing the Integer values of the array; for example, counts {3:
        // 2, 5: 1} give a count of 3.
        builder.count = 0;
        LongSparseArray counts = builder.getExerciseSetCounts();
        for (int i = 0; i < counts.size(); i++) {
            builder.count = builder.count + (Integer) counts.valueAt(i);
        }
        builder.notifyWorkoutUpdated(builder.workout);
    }

}
