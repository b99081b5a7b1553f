/*
 * Applies an exercise specification to an exercise through a WorkoutManager2.WorkoutBuilder. It
 * records the selection as an analytics event and sets the specification. For non-template
 * workouts whose specification has a main sensor position, it re-types each set as cardio or
 * strength, points its repetitions at that position, and refreshes repetition statistics. The
 * exercise is always saved at the end, and the builder is notified that it is current.
 */
package de.bravovia.android.workout;

import de.bravovia.android.analytics.AnalyticsEvent;
import de.bravovia.android.analytics.ExerciseState;
import de.bravovia.database.Exercise;
import de.bravovia.database.ExerciseSpecification;
import de.bravovia.database.Repetition;
import de.bravovia.database.SensorPosition;
import de.bravovia.database.Set;
import de.bravovia.database.enums.SetExerciseType;
import de.bravovia.database.exercise.ExerciseHelper;
import de.bravovia.database.exercise.SetHelper;

class ExerciseSetupTask implements Runnable {

    final WorkoutManager2.WorkoutBuilder builder;

    final ExerciseSpecification specification;

    final Exercise exercise;

    ExerciseSetupTask(WorkoutManager2.WorkoutBuilder builder, ExerciseSpecification specification, Exercise currentExercise) {
        this.builder = builder;
        this.specification = specification;
        this.exercise = currentExercise;
    }

    @Override
    public void run() {
        this.builder.eventBus.trackEventWithValue(AnalyticsEvent.WORKOUT, ExerciseState.SELECT_EXCERCISES, this.specification.getId().longValue());
        this.exercise.setExerciseSpecification(this.specification);

        // Template workouts skip the set rewrite; their exercise is only saved with the new
        // specification.
        if (!this.exercise.getPlannedExercise().getWorkout().isTemplate()) {
            SensorPosition position = this.builder.database.getSensorPositionDao().findMainPosition(this.specification);
            if (position != null) {
                // reconnect repetitions to sensor position
                for (Set set : this.exercise.getSets()) {

                    // The exercise type is derived from the exercise and not from the set, so
                    // every set of one exercise gets the same type.
                    if (ExerciseHelper.isCardio(this.exercise)) {
                        set.setExerciseType(SetExerciseType.CARDIO);
                    } else {
                        set.setExerciseType(SetExerciseType.STRENGTH);
                    }

                    // Sets of body-weight exercises have their load invalidated; the rest are only
                    // saved.
                    if (ExerciseHelper.usesBodyWeight(this.exercise)) {
                        this.builder.prepareSet(set);
                    } else {
                        this.builder.setDao.save(set);
                    }

                    for (Repetition rep : set.getRepetitions()) {
                        rep.setSensorPosition(position);
                        this.builder.repetitionDao.save(rep);
                    }

                    // Statistics are refreshed only for finished sets whose effective load is
                    // above zero.
                    if (SetHelper.isFinished(set) && SetHelper.getEffectiveLoad(set) > 0) {
                        WorkoutManager2.updateRepetitionStatistics(set);
                    }
                }
            }
        }

        this.builder.exerciseDao.save(this.exercise);
        this.builder.notifyExerciseCurrent(this.exercise, false);
    }
}
