/*
 * Watches scrolling of a body-segment page list: every change of scroll state clears the page's
 * animatedIds, and the start of a finger-driven scroll also calls the page's refreshActivityState.
 */
package de.bravovia.android.ui.screens.catalog;

import android.widget.AbsListView;

import de.bravovia.common.log.AppLog;

class ExerciseListScrollListener implements AbsListView.OnScrollListener {
	final ExerciseCatalogBodySegmentFragment fragment;

	ExerciseListScrollListener(ExerciseCatalogBodySegmentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		fragment.animatedIds.clear();
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			AppLog.debug(ExerciseCatalogBodySegmentFragment.TAG, "hiding keybaord because of scroll");
			fragment.refreshActivityState();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
