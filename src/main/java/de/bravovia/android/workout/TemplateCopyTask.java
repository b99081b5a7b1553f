/*
 * Instantiates a template workout as a new planned workout and schedules it. A new workout is
 * created and replaces builder.workout. Every planned exercise, exercise and set of the template
 * is then copied under it, with sets carrying only their planned values and type. The plan
 * duration is computed from those copies and used to fill a Schedule that starts at the parent's
 * start date. Failures go to the event bus and are rethrown to the batch caller.
 */
package de.bravovia.android.workout;

import de.bravovia.android.a.user.UserManager;
import de.bravovia.database.Exercise;
import de.bravovia.database.PlannedExercise;
import de.bravovia.database.Schedule;
import de.bravovia.database.Set;
import de.bravovia.database.exercise.ExerciseHelper;
import de.bravovia.database.exercise.PlannedExerciseHelper;
import de.bravovia.database.exercise.WorkoutHelper;

import java.util.concurrent.Callable;

class TemplateCopyTask implements Callable<Void> {

    final TemplateCopyStartTask parent;

    TemplateCopyTask(final TemplateCopyStartTask parent) {
        this.parent = parent;
    }

    @Override
    public Void call() throws Exception {
        try {
            parent.builder.workout = parent.builder.workoutDao.create();
            parent.builder.workout.setName(parent.workout.getName());
            parent.builder.workout.setIsPlanned(true);
            // The copy keeps a link back to its template and is marked as not being a template
            // itself.
            parent.builder.workout.setTemplate(parent.workout);
            parent.builder.workout.setIsTemplate(false);
            parent.builder.workout.setPicture(parent.workout.getPicture());
            for (PlannedExercise plannedExercise : parent.workout.getPlannedExercises()) {
                PlannedExercise copy = (PlannedExercise) parent.builder.plannedExerciseDao.create();
                WorkoutHelper.addPlannedExercise(parent.builder.workout, copy);
                for (Exercise exercise : plannedExercise.getExercises()) {
                    Exercise exerciseCopy = parent.builder.exerciseDao.create();
                    // The template exercise's specification is assigned to the copy as it is, not
                    // duplicated.
                    exerciseCopy.setExerciseSpecification(exercise.getExerciseSpecification());
                    PlannedExerciseHelper.attachToPlan(copy, exerciseCopy);
                    for (Set set : exercise.getSets()) {
                        // Only the planned load, repetitions, break and duration and the type are
                        // copied; no performed values are carried over.
                        Set setCopy = (Set) parent.builder.setDao.create();
                        setCopy.setPlanLoad(set.getPlanLoad());
                        setCopy.setPlanRepetitions(set.getPlanRepetitions());
                        setCopy.setPlanSetBreak(set.getPlanSetBreak());
                        setCopy.setExerciseType(set.getExerciseType());
                        setCopy.setPlanDuration(set.getPlanDuration());
                        ExerciseHelper.attachSet(exerciseCopy, setCopy);
                    }
                }
            }
            // Must run before the schedule is filled, so that getPlanDuration below holds the
            // copied sets' total. true is passed here, even though the copy itself was marked as
            // not a template.
            WorkoutHelper.calculatePlanDuration(parent.builder.workout, true);
            Schedule schedule = (Schedule) parent.builder.templateDao.create();
            parent.builder.workout.setSchedule(schedule);
            schedule.setStart(parent.startDate);
            schedule.setName(parent.builder.workout.getName());
            // The end is the start plus the plan duration in the same unit; for example, start
            // 1000 and duration 600 give end 1600.
            schedule.setEnd(parent.startDate + parent.builder.workout.getPlanDuration());
            schedule.setUser(UserManager.getInstance().loadUser());
            parent.builder.templateDao.update(schedule);
            parent.builder.workoutDao.update(parent.builder.workout);
        } catch (Exception e) {
            e.printStackTrace();
            // Reported to the event bus, then rethrown so that callBatchTasks sees the failure
            // instead of a normal return.
            parent.builder.eventBus.onError(e, false);
            throw e;
        }
        return null;
    }
}
