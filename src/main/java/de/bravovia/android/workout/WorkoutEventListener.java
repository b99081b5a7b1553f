/*
 * Callbacks for workout events, adding set, exercise and workout lifecycle events to those of
 * WorkoutListener.
 */
package de.bravovia.android.workout;

import de.bravovia.database.Exercise;
import de.bravovia.database.Set;
import de.bravovia.database.Workout;

public interface WorkoutEventListener extends WorkoutListener {

	void onSetAdded(Set set);

	void onSetAddedWithFlag(Set set, boolean isLastRepetition);

	void onExerciseDeleted(Exercise exercise);

	void onExerciseAdded(Exercise exercise);

	void onWorkoutStarted(Workout workout);

	void onWorkoutStopped(Workout workout);

	void onWorkoutSaved(Workout workout);

	/**
	 * These four methods are redeclared from WorkoutListener with the same signatures, so the
	 * contract is unchanged.
	 */
	@Override
	void onExerciseUpdated(Exercise exercise, boolean blank);

	@Override
	void onWorkoutFinished(Workout workout);

	@Override
	void onSetRemoved(Set set);

	@Override
	void onExerciseRemoved(Exercise exercise);
}
