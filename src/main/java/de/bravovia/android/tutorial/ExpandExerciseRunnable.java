/*
 * Expands one exercise's group in the workout list and scrolls to its first child, so the row that
 * the add-sets step highlights is laid out on screen.
 */
package de.bravovia.android.tutorial;

import de.bravovia.android.R;
import de.bravovia.android.ui.layout.ExerciseSetsExpandableListView;
import de.bravovia.database.Exercise;

class ExpandExerciseRunnable implements Runnable {
	final FreeModeTutorial tutorial;

	ExpandExerciseRunnable(final FreeModeTutorial tutorial) {
		this.tutorial = tutorial;
	}

	@Override
	public void run() {
		ExerciseSetsExpandableListView setTable = (ExerciseSetsExpandableListView) tutorial.activity
				.findViewById(R.id.workout_listview);
		final Exercise exercise = RoutineModeTutorial.getCurrentExercise();
		// without a tutorial exercise the add-sets step points at the default item's row
		int groupPosition = RoutineModeTutorial.indexOfExerciseGroup(setTable.getExpandableListAdapter(),
				exercise == null ? RoutineModeTutorial.getCurrentWorkoutExercise() : exercise);
		// The same group index drives both the expansion and the scroll to child 0, so both act on
		// the same exercise.
		setTable.expandGroup(groupPosition);
		setTable.scrollToChild(groupPosition, 0);
	}
}
