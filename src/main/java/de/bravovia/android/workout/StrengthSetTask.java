/*
 * Batch body for StrengthExerciseTask: creates the parent's setCount Sets through setDao and
 * attaches each to the parent's exercise. Every set gets the same planned load, break and
 * repetitions and the type STRENGTH.
 */
package de.bravovia.android.workout;

import de.bravovia.database.Set;
import de.bravovia.database.enums.SetExerciseType;
import de.bravovia.database.exercise.ExerciseHelper;
import de.bravovia.database.exercise.WorkoutHelper;

import java.util.concurrent.Callable;

class StrengthSetTask implements Callable<Void> {

    final StrengthExerciseTask parent;

    StrengthSetTask(final StrengthExerciseTask parent) {
        this.parent = parent;
    }

    @Override
    public Void call() throws Exception {
        // A setCount of 3 creates three sets; 0 or less creates none.
        for (int i = 0; i < parent.setCount; i++) {
            Set set = (Set) parent.builder.setDao.create();
            set.setPlanLoad(parent.load);
            set.setPlanSetBreak(parent.setBreak);
            set.setPlanRepetitions(parent.repetitions);
            set.setExerciseType(SetExerciseType.STRENGTH);
            ExerciseHelper.attachSet(parent.exercise, set);
        }
        // Computed once after the loop rather than per set, and still run when no set was added.
        WorkoutHelper.calculatePlanDuration(parent.builder.workout, parent.builder.workout.isTemplate());
        return null;
    }

}
