/*
 * Smoothly scrolls the exercise list of the catalog page tagged "body_segment:-2" to position 0
 * and expands its first group. This is the same list that AddExerciseViewProvider searches for its
 * add control.
 */
package de.bravovia.android.tutorial;

import android.view.View;
import android.widget.ExpandableListView;

import de.bravovia.android.R;

class ScrollToTopRunnable implements Runnable {
	final FreeModeTutorial tutorial;
	ScrollToTopRunnable(final FreeModeTutorial tutorial) {
			this.tutorial = tutorial;
		}
		@Override
		public void run() {
			final View content = tutorial.decorView.findViewWithTag("body_segment:-2");
			ExpandableListView list = (ExpandableListView) content
					.findViewById(R.id.exercise_catalog_bodysegment_content_list);
			list.smoothScrollToPosition(0);
			list.expandGroup(0);
		}
	}
