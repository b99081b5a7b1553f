/*
 * Returns as tutorial targets the row views of exercise id 662 in the exercise list of the page
 * tagged "body_segment:1". This is the same row that SegmentOneExpandRunnable expands and selects.
 */
package de.bravovia.android.tutorial;

import android.view.View;
import android.widget.ExpandableListView;

import de.bravovia.android.R;
import de.bravovia.android.tutorial.step.TutorialStep;

class Segment1ViewProvider extends TutorialStep.ViewProvider {
	final FreeModeTutorial tutorial;

	Segment1ViewProvider(FreeModeTutorial tutorial) {
		this.tutorial = tutorial;
	}
	@Override
	public View[] getTargetViews() {
		final View segmentOne = tutorial.decorView.findViewWithTag("body_segment:1");
		ExpandableListView exerciseList = (ExpandableListView) segmentOne
				.findViewById(R.id.exercise_catalog_bodysegment_content_list);
		return FreeModeTutorial.findExerciseRowViews(exerciseList, 662L);
	}
}
