package de.bravovia.android.listener;

import de.bravovia.database.Exercise;

/**
 * Callbacks for selecting and removing an exercise, plus a query for selection state.
 */
public interface ExerciseListener {

	void onExerciseSelected(Exercise exercise);

	boolean isExerciseSelected(Exercise exercise);

	void onExerciseRemoved(Exercise exercise);

}
