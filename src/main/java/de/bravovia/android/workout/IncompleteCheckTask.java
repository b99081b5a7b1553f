/*
 * Checks whether the builder's workout is incomplete and reports the answer through flags[0]. That
 * array element belongs to the caller, which reads it after run returns.
 */
package de.bravovia.android.workout;

import de.bravovia.android.workout.WorkoutManager2.WorkoutBuilder;
import de.bravovia.database.Exercise;
import de.bravovia.database.PlannedExercise;

import java.util.List;

class IncompleteCheckTask implements Runnable {

    final WorkoutBuilder builder;
    final boolean[] flags;

    IncompleteCheckTask(final WorkoutBuilder builder, final boolean[] flags) {
        this.builder = builder;
        this.flags = flags;
    }

    // flags[0] becomes true if the workout has no planned exercises, a planned exercise without exercises or an exercise without sets
    @Override
    public void run() {
        // With no workout, flags[0] keeps whatever value the caller put there.
        if (builder.workout != null) {
            flags[0] = false;
            List<PlannedExercise> pes = builder.workout.getPlannedExercises();
            if (pes.size() == 0) {
                flags[0] = true;
            } else {
                for (PlannedExercise pe : pes) {
                    List<Exercise> es = pe.getExercises();
                    // The inner break below only leaves the set loop. flags[0] is therefore also
                    // tested here, so that once an exercise without sets has been found, the outer
                    // loop stops at the next planned exercise.
                    if (es.size() == 0 || flags[0]) {
                        flags[0] = true;
                        break;
                    } else {
                        for (Exercise e : es) {
                            if (e.getSets().size() == 0) {
                                flags[0] = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

}
