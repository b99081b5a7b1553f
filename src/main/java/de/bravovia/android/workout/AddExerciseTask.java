/*
 * Appends one exercise for the given specification to the builder's workout as a new planned
 * exercise, unless the last exercise of the last planned exercise already uses that specification.
 * After attaching, it raises the builder's count, recomputes plan duration and equipment from the
 * workout's contents, persists the workout and reports the outcome to the builder's listeners with
 * a success flag and the new exercise, or null when nothing was added.
 */
package de.bravovia.android.workout;

import de.bravovia.android.workout.WorkoutManager2.WorkoutBuilder;
import de.bravovia.database.Exercise;
import de.bravovia.database.ExerciseSpecification;
import de.bravovia.database.PlannedExercise;
import de.bravovia.database.enums.WorkoutEquipment;
import de.bravovia.database.exercise.PlannedExerciseHelper;
import de.bravovia.database.exercise.WorkoutHelper;

import java.util.List;

class AddExerciseTask implements Runnable {
    final WorkoutBuilder builder;
    final ExerciseSpecification es;
    AddExerciseTask(WorkoutBuilder builder, ExerciseSpecification es) {
        this.builder = builder;
        this.es = es;
    }

    @Override
    public void run() {
        List<PlannedExercise> pes = this.builder.workout.getPlannedExercises();
        // nothing is added if the last exercise already uses this specification
        if(pes.size() > 0) {
            List<Exercise> exes = pes.get(pes.size() - 1).getExercises();
            // ex is null when the last planned exercise holds no exercises; the check below tests
            // the size first, so ex is not dereferenced then.
            Exercise ex = exes.size() > 0 ? exes.get(exes.size() - 1) : null;
            if(exes.size() > 0 && (ex.getExerciseSpecification() != null && ex.getExerciseSpecification().equals(this.es))) {
                this.builder.notifyExerciseAdded(false, null, es);
                return;
            }
        }

        PlannedExercise pe = (PlannedExercise) this.builder.plannedExerciseDao.create();
        de.bravovia.database.exercise.WorkoutHelper.addPlannedExercise(this.builder.workout, pe);
        Exercise ex = this.builder.exerciseDao.create();
        ex.setExerciseSpecification(es);
        PlannedExerciseHelper.attachToPlan(pe, ex);
        // count tracks how many exercises the builder holds; RemoveExerciseTask2 lowers it again.
        this.builder.count++;
        // Duration and equipment are recomputed after attaching so they include the new exercise,
        // and the update below follows so both values are saved.
        WorkoutHelper.calculatePlanDuration(this.builder.workout, this.builder.workout.isTemplate());
        WorkoutEquipment equip = WorkoutHelper.getWorkoutEquipment(this.builder.workout);
        this.builder.workout.setEquipment(equip);
        this.builder.workoutDao.update(this.builder.workout);
        this.builder.notifyExerciseAdded(true, ex, es);
    }
}
