/*
 * Copies the planned exercises, exercises and sets of a template into the manager's current
 * workout, which must already exist. Each copy is also appended to the manager's plannedExercises,
 * addedExercises or sets list, so those lists track what this copy added. Copied sets carry only
 * planned values and type.
 */
package de.bravovia.android.workout;

import de.bravovia.database.Exercise;
import de.bravovia.database.PlannedExercise;
import de.bravovia.database.Set;
import de.bravovia.database.exercise.ExerciseHelper;
import de.bravovia.database.exercise.PlannedExerciseHelper;
import de.bravovia.database.exercise.WorkoutHelper;

import java.util.concurrent.Callable;

class TemplateExerciseCopyTask implements Callable<Void> {

	final InstantiateTemplateTask parent;

	TemplateExerciseCopyTask(final InstantiateTemplateTask parent) {
		this.parent = parent;
	}

	@Override
	public Void call() throws Exception {
		try {
			// Links the workout to its template and clears its template flag; the workout's name
			// is left as it is.
			parent.manager.currentWorkout.setTemplate(parent.template);
			parent.manager.currentWorkout.setIsTemplate(false);
			parent.manager.currentWorkout.setPicture(parent.template.getPicture());
			for (PlannedExercise plannedExercise : parent.template.getPlannedExercises()) {
				PlannedExercise copy = (PlannedExercise) parent.manager.plannedExerciseDao.create();
				WorkoutHelper.addPlannedExercise(parent.manager.currentWorkout, copy);
				parent.manager.plannedExercises.add(copy);
				for (Exercise exercise : plannedExercise.getExercises()) {
					Exercise exerciseCopy = parent.manager.exerciseDao.create();
					exerciseCopy.setExerciseSpecification(exercise.getExerciseSpecification());
					PlannedExerciseHelper.attachToPlan(copy, exerciseCopy);
					parent.manager.addedExercises.add(exerciseCopy);
					for (Set set : exercise.getSets()) {
						Set setCopy = (Set) parent.manager.setDao.create();
						setCopy.setPlanLoad(set.getPlanLoad());
						setCopy.setPlanRepetitions(set.getPlanRepetitions());
						setCopy.setPlanSetBreak(set.getPlanSetBreak());
						setCopy.setExerciseType(set.getExerciseType());
						setCopy.setPlanDuration(set.getPlanDuration());
						ExerciseHelper.attachSet(exerciseCopy, setCopy);
						parent.manager.sets.add(setCopy);
					}
				}
			}
			// Saved once, after all copies are attached.
			parent.manager.workoutDao.update(parent.manager.currentWorkout);
		} catch (Exception e) {
			e.printStackTrace();
			// The error is reported but not rethrown, so the method returns normally and copies
			// made before the failure remain in the manager's lists.
			parent.manager.eventBus.onError(e, false);
		}
		return null;
	}
}
