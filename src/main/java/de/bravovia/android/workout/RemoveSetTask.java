/*
 * Deletes a set from storage and tells the builder's listeners the set is finished.
 */
package de.bravovia.android.workout;

import de.bravovia.android.workout.WorkoutManager2.WorkoutBuilder;
import de.bravovia.database.PlannedExercise;
import de.bravovia.database.Set;

class RemoveSetTask implements Runnable {

    final WorkoutBuilder builder;
    final Set set;

    RemoveSetTask(final WorkoutBuilder builder, final Set set) {
        this.builder = builder;
        this.set = set;
    }

    @Override
    public void run() {
        PlannedExercise plannedExercise = set.getExercise().getPlannedExercise();
        // A set is deleted only if its planned exercise belongs to the builder's current workout;
        // for any other set, run does nothing.
        if (builder.workout.getPlannedExercises().contains(plannedExercise)) {
            builder.setDao.delete(set);
            builder.notifySetFinished(set);
        }
    }

}
