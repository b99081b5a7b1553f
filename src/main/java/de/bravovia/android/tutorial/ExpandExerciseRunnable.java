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
		int groupPosition = RoutineModeTutorial.indexOfExerciseGroup(setTable.getExpandableListAdapter(), exercise);
		setTable.expandGroup(groupPosition);
		setTable.scrollToChild(groupPosition, 0);
	}
}
