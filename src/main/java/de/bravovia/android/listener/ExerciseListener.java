package de.bravovia.android.listener;

import de.bravovia.database.Exercise;

/**
 * Callbacks for choosing an exercise's specification, its action (true when the listener handled it),
 * its removal and a delete request.
 */
public interface ExerciseListener {

	void onExerciseSelected(Exercise exercise);

	boolean isExerciseSelected(Exercise exercise);

	void onExerciseRemoved(Exercise exercise);

	void onExerciseDeleteRequested(Exercise exercise);

}
