/*
 * Points a tutorial step at the workout list row of the current exercise and supplies a swipe-left
 * gesture drawable as its second image.
 */
package de.bravovia.android.tutorial;

import android.graphics.drawable.Drawable;
import android.view.View;

import de.bravovia.android.R;
import de.bravovia.android.tutorial.step.TutorialStep;
import de.bravovia.android.ui.layout.ExerciseSetsExpandableListView;
import de.bravovia.database.Exercise;

class SwipeGestureViewProvider extends TutorialStep.ViewProvider {
	final FreeModeTutorial tutorial;

	SwipeGestureViewProvider(FreeModeTutorial tutorial) {
		this.tutorial = tutorial;
	}
	@Override
	public Drawable getDrawable2() {
		return tutorial.activity.getResources().getDrawable(R.drawable.gesture_swipe_left);
	}
	@Override
	public View[] getTargetViews() {
		ExerciseSetsExpandableListView list = (ExerciseSetsExpandableListView) tutorial.activity
				.findViewById(R.id.workout_listview);
		Exercise exercise = RoutineModeTutorial.getCurrentExercise();
		// There is no fallback to the workout exercise here, unlike the add-sets lookup; the
		// current exercise is passed as it is, even when null.
		View addSets = list.findViewForItem((Object) exercise);
		return new View[] { addSets };
	}
}
