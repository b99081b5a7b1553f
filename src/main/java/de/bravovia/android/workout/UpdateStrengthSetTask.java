/*
 * Changes a strength set's planned repetitions, load and break, saves the set, recomputes the
 * workout's plan duration and notifies listeners of the set, then the workout.
 */
package de.bravovia.android.workout;

import de.bravovia.android.workout.WorkoutManager2.WorkoutBuilder;
import de.bravovia.database.Set;
import de.bravovia.database.exercise.WorkoutHelper;

class UpdateStrengthSetTask implements Runnable {

    final WorkoutBuilder builder;
    final Set set;
    final int repetitions;
    final double load;
    final long setBreak;

    UpdateStrengthSetTask(final WorkoutBuilder builder, final Set set, final int repetitions, final double load, final long setBreak) {
        this.builder = builder;
        this.set = set;
        this.repetitions = repetitions;
        this.load = load;
        this.setBreak = setBreak;
    }

    @Override
    public void run() {
        set.setPlanRepetitions(repetitions);
        set.setPlanLoad(load);
        set.setPlanSetBreak(setBreak);
        builder.setDao.update(set);
        // Runs once the set holds its new repetitions, load and break, so the refreshed duration
        // reflects them; the workout's own isTemplate value is passed as the second argument.
        WorkoutHelper.calculatePlanDuration(builder.workout, builder.workout.isTemplate());
        builder.notifySetUpdated(set);
        builder.notifyWorkoutUpdated(builder.workout);
    }

}
