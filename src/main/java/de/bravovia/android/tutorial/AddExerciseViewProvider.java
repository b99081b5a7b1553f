/*
 * Supplies the one view a tutorial step highlights: the add-exercise control inside the exercise
 * list of the catalog page tagged "body_segment:-2". The page is found under the window decor view
 * that the tutorial holds.
 */
package de.bravovia.android.tutorial;

import android.view.View;
import android.widget.ExpandableListView;

import de.bravovia.android.R;
import de.bravovia.android.tutorial.step.TutorialStep;

class AddExerciseViewProvider extends TutorialStep.ViewProvider {
	final FreeModeTutorial tutorial;

	AddExerciseViewProvider(FreeModeTutorial tutorial) {
		this.tutorial = tutorial;
	}
	@Override
	public View[] getTargetViews() {
		View contentView = tutorial.decorView.findViewWithTag("body_segment:-2");
		ExpandableListView exerciseList = (ExpandableListView) contentView
				.findViewById(R.id.exercise_catalog_bodysegment_content_list);
		View add = exerciseList.findViewById(R.id.add_exercise1);
		return new View[] { add };
	}
}
