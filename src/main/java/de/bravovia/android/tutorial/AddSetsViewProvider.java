/*
 * Supplies the add-sets plus control of one exercise row in the workout list as a tutorial target
 * view. The row is located by a view tag that must equal the chosen exercise object.
 */
package de.bravovia.android.tutorial;

import android.view.View;

import de.bravovia.android.R;
import de.bravovia.android.tutorial.step.TutorialStep;
import de.bravovia.android.ui.layout.ExerciseSetsExpandableListView;
import de.bravovia.database.Exercise;

class AddSetsViewProvider extends TutorialStep.ViewProvider {
	final FreeModeTutorial tutorial;

	AddSetsViewProvider(FreeModeTutorial tutorial) {
		this.tutorial = tutorial;
	}
	@Override
	public View[] getTargetViews() {
		final ExerciseSetsExpandableListView list = (ExerciseSetsExpandableListView) tutorial.activity
				.findViewById(R.id.workout_listview);
		final Exercise exercise = RoutineModeTutorial.getCurrentExercise();
		// without a tutorial exercise the row is tagged with the default item
		final View addSets = list.findViewWithTag(exercise==null?RoutineModeTutorial.getCurrentWorkoutExercise():exercise);
		// Searching inside the matched row returns that exercise's own plus control, not the first
		// such control anywhere in the list.
		final View addSet = addSets.findViewById(R.id.add_sets_plus);
		return new View[] { addSet };
	}
}
