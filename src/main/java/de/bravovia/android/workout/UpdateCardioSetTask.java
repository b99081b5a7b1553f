/*
 * Changes a cardio set's planned duration and break, saves the set and refreshes the workout's
 * plan duration.
 */
package de.bravovia.android.workout;

import de.bravovia.android.workout.WorkoutManager2.WorkoutBuilder;
import de.bravovia.database.Set;
import de.bravovia.database.exercise.WorkoutHelper;

class UpdateCardioSetTask implements Runnable {

    final WorkoutBuilder builder;
    final Set set;
    final long duration;
    final long setBreak;

    UpdateCardioSetTask(final WorkoutBuilder builder, final Set set, final long duration, final long setBreak) {
        this.builder = builder;
        this.set = set;
        this.duration = duration;
        this.setBreak = setBreak;
    }

    @Override
    public void run() {
        set.setPlanDuration(Long.valueOf(duration));
        set.setPlanSetBreak(setBreak);
        builder.setDao.update(set);
        // Recomputed after the set is saved, so the new duration and break are counted. Listeners
        // then hear about the set before the workout.
        WorkoutHelper.calculatePlanDuration(builder.workout, builder.workout.isTemplate());
        builder.notifySetUpdated(set);
        builder.notifyWorkoutUpdated(builder.workout);
    }

}
