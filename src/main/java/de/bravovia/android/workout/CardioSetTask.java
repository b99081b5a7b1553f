/*
 * Batch body for CardioExerciseTask: creates one Set through the builder's setDao, fills in its
 * planned break and duration, marks it CARDIO and attaches it to the parent's exercise.
 */
package de.bravovia.android.workout;

import de.bravovia.database.Set;
import de.bravovia.database.enums.SetExerciseType;
import de.bravovia.database.exercise.ExerciseHelper;
import de.bravovia.database.exercise.WorkoutHelper;

import java.util.concurrent.Callable;

class CardioSetTask implements Callable<Void> {

    final CardioExerciseTask parent;

    CardioSetTask(final CardioExerciseTask parent) {
        this.parent = parent;
    }

    @Override
    public Void call() throws Exception {
        Set set = (Set) parent.builder.setDao.create();
        set.setPlanSetBreak(parent.setBreak);
        set.setPlanDuration(Long.valueOf(parent.duration));
        set.setExerciseType(SetExerciseType.CARDIO);
        ExerciseHelper.attachSet(parent.exercise, set);
        // Recomputed after attaching, so the new set's duration counts in the workout's plan
        // duration.
        WorkoutHelper.calculatePlanDuration(parent.builder.workout, parent.builder.workout.isTemplate());
        return null;
    }

}
