/*
 * Listener for changes to workouts, planned exercises, exercises and sets. In the shown
 * SyncManager, only onSetUpdated is fired, after setSetLoad has written the new load to the
 * database.
 */
package de.bravovia.android.backend;

import de.bravovia.android.database.Exercise;
import de.bravovia.android.database.PlannedExercise;
import de.bravovia.android.database.Set;
import de.bravovia.android.database.Workout;

/**
 * Change notifications that SyncManager sends for the older generation's entities.
 */
public interface SyncCallback {
	void onWorkoutCreated(Workout workout);

	void onWorkoutUpdated(Workout workout);

	void onWorkoutsChanged();

	void onPlannedExerciseAdded(PlannedExercise plannedExercise);

	void onPlannedExerciseUpdated(PlannedExercise plannedExercise);

	void onExerciseAdded(Exercise exercise);

	void onExerciseUpdated(Exercise exercise);

	void onSetAdded(Set set);

	/**
	 * SyncManager passes the changed Set instance itself. It loops over a copy of its callback
	 * list, so a listener may remove itself here.
	 */
	void onSetUpdated(Set set);

	void onSetRemoved(Set set);

	void onSyncFinished();
}
