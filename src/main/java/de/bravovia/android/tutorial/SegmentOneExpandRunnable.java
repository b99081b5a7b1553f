/*
 * Second step of opening a catalog page. It activates tab 8, runs pending fragment transactions,
 * then expands body group 37 in the page tagged "body_segment:1" and selects the row of exercise
 * 662 there.
 */
package de.bravovia.android.tutorial;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListView;

import de.bravovia.android.R;
import de.bravovia.android.ui.layout.TabBarView;

class SegmentOneExpandRunnable implements Runnable {
	final SegmentOneTabRunnable tabRunnable;
	final TabBarView view;

	SegmentOneExpandRunnable(SegmentOneTabRunnable opener, TabBarView tabs) {
		this.tabRunnable = opener;
		this.view = tabs;
	}

	@Override
	public void run() {
		view.setActiveTab(8);
		((FragmentActivity) tabRunnable.tutorial.getActivity()).getSupportFragmentManager().executePendingTransactions();
		View content = tabRunnable.tutorial.decorView.findViewWithTag("body_segment:1");
		ExpandableListView list = (ExpandableListView) content
				.findViewById(R.id.exercise_catalog_bodysegment_content_list);
		int bodygroupPosition = FreeModeTutorial.findBodyGroup(list.getExpandableListAdapter(), 37L);
		list.expandGroup(bodygroupPosition);
		int proneRow = tabRunnable.tutorial.findCursorPositionOfExerciseId(list.getExpandableListAdapter(),
				bodygroupPosition, 662L);
		// proneRow is a position inside bodygroupPosition; passing true for shouldExpandGroup
		// makes the list expand the group if needed before selecting and scrolling to the child.
		list.setSelectedChild(bodygroupPosition, proneRow, true);
	}
}
