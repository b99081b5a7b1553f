/*
 * Opens the catalog page tagged "body_segment:3", expands body group 73 there and selects the row
 * of exercise 269. This gives Segment3ViewProvider a visible row to highlight.
 */
package de.bravovia.android.tutorial;

import android.view.View;
import android.widget.ExpandableListView;

import de.bravovia.android.R;
import de.bravovia.android.ui.layout.TabBarView;

class SegmentThreeExpandRunnable implements Runnable {
	final SegmentThreeTabRunnable tabRunnable;
	final TabBarView tabView;

	SegmentThreeExpandRunnable(SegmentThreeTabRunnable opener, TabBarView tabs) {
		this.tabRunnable = opener;
		this.tabView = tabs;
	}

	@Override
	public void run() {
		// Switches to tab 5; if the "body_segment:3" page looked up next is not attached yet,
		// this step is posted again.
		tabView.setActiveTab(5);
		View content = tabRunnable.tutorial.decorView.findViewWithTag("body_segment:3");
		// Each retry reruns the whole method, including setActiveTab(5), so the tab call is
		// repeated until the page is found.
		if (content == null) {
			tabRunnable.tutorial.decorView.post(this);
			return;
		}
		ExpandableListView list = (ExpandableListView) content
				.findViewById(R.id.exercise_catalog_bodysegment_content_list);
		int bodygroupPosition = FreeModeTutorial.findBodyGroup(list.getExpandableListAdapter(), 73L);
		list.expandGroup(bodygroupPosition);
		int proneRow = tabRunnable.tutorial.findCursorPositionOfExerciseId(list.getExpandableListAdapter(),
				bodygroupPosition, 269L);
		// The child position comes from the tutorial's cursor lookup for id 269 within the
		// expanded group; true asks the list to expand that group if needed.
		list.setSelectedChild(bodygroupPosition, proneRow, true);
	}
}
