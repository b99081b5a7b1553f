/*
 * Returns as tutorial targets the row views of exercise id 269 in the exercise list of the page
 * tagged "body_segment:3". This is the same row that SegmentThreeExpandRunnable expands and
 * selects.
 */
package de.bravovia.android.tutorial;

import android.view.View;
import android.widget.ExpandableListView;

import de.bravovia.android.R;
import de.bravovia.android.tutorial.step.TutorialStep;

class Segment3ViewProvider extends TutorialStep.ViewProvider {
	final FreeModeTutorial tutorial;

	Segment3ViewProvider(FreeModeTutorial tutorial) {
		this.tutorial = tutorial;
	}
	@Override
	public View[] getTargetViews() {
		View contentView = tutorial.decorView.findViewWithTag("body_segment:3");
		ExpandableListView exerciseList = (ExpandableListView) contentView
				.findViewById(R.id.exercise_catalog_bodysegment_content_list);
		return FreeModeTutorial.findExerciseRowViews(exerciseList, 269L);
	}
}
