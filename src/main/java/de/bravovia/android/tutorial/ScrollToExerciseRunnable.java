/*
 * Scrolls the workout list to the first child of the group holding the tutorial's current
 * exercise. Unlike the expanding runnable, it does not expand the group and has no fallback when
 * the current exercise is null.
 */
package de.bravovia.android.tutorial;

import de.bravovia.android.R;
import de.bravovia.android.ui.layout.ExerciseSetsExpandableListView;
import de.bravovia.database.Exercise;

class ScrollToExerciseRunnable implements Runnable {
	final FreeModeTutorial tutorial;

	ScrollToExerciseRunnable(final FreeModeTutorial tutorial) {
		this.tutorial = tutorial;
	}

	@Override
	public void run() {
		ExerciseSetsExpandableListView list = (ExerciseSetsExpandableListView) tutorial.activity
				.findViewById(R.id.workout_listview);
		Exercise exercise = RoutineModeTutorial.getCurrentExercise();
		int groupPosition = RoutineModeTutorial.indexOfExerciseGroup(list.getExpandableListAdapter(), exercise);
		list.scrollToChild(groupPosition, 0);
	}
}
