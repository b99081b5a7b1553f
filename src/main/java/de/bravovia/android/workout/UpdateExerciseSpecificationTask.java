/*
 * Passes an exercise and its new specification to the manager's workout builder, which does all of
 * the work; this task only defers that call to whatever runs it.
 */
package de.bravovia.android.workout;

import de.bravovia.database.Exercise;
import de.bravovia.database.ExerciseSpecification;

class UpdateExerciseSpecificationTask implements Runnable {

    final WorkoutManager2 workout;

    final Exercise exercise;

    final ExerciseSpecification specification;

    UpdateExerciseSpecificationTask(WorkoutManager2 workout, Exercise exercise, ExerciseSpecification specification) {
        this.workout = workout;
        this.exercise = exercise;
        this.specification = specification;
    }

    @Override
    public void run() {

        this.workout.getWorkoutBuilder().setExerciseSpecification(this.exercise, this.specification);
    }

}
