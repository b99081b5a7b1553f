/*
 * Callbacks for changes to a workout being built or run: the workout itself, its exercises and
 * their specifications, and its sets. Each call receives the affected object.
 */
package de.bravovia.android.workout;

import de.bravovia.database.Exercise;
import de.bravovia.database.ExerciseSpecification;
import de.bravovia.database.Set;
import de.bravovia.database.Workout;

public interface WorkoutListener {

	void onWorkoutFinished(Workout workout);

	void onWorkoutUpdated(Workout workout);

	void onExerciseUpdated(Exercise exercise, boolean blank);

	void onSpecificationChanged(boolean blank, Exercise exercise, ExerciseSpecification specification);

	void onExerciseRemoved(Exercise exercise);

	void onSetRemoved(Set set);

	void onSetUpdated(Set set);

}
