/*
 * Refreshes the one visible list row that shows a given exercise or set. It does this by passing
 * the row's existing view back to the adapter's getView, so only that row is rebound instead of
 * the whole list.
 */
package de.bravovia.android.ui.layout;

import android.view.View;

import de.bravovia.common.log.AppLog;

class ExerciseRowRefresher implements Runnable {
    final ExerciseSetsExpandableListView listView;
    final Object target;

    ExerciseRowRefresher(ExerciseSetsExpandableListView listView, Object target) {
        this.listView = listView;
        this.target = target;
    }

    @Override
    public void run() {
        try {
            // Child index plus the first visible position gives the adapter position; with first
            // visible 5 and child 2, getView receives position 7.
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            for (int i = 0; i < listView.getChildCount(); i++) {
                View child = listView.getChildAt(i);
                if (child instanceof LayoutExerciseRow) {
                    LayoutExerciseRow row = (LayoutExerciseRow) child;
                    // Exercise rows stop the scan at the first match, while set rows keep
                    // scanning, so every visible view of a matching set is rebound.
                    if (row.getExercise().equals(target)) {
                        // This child view is the view we requested to update!
                        listView.getAdapter().getView(i + firstVisiblePosition, row, listView);
                        break; // we are done.
                    }
                } else if (child instanceof SetLayout) {
                    SetLayout sl = (SetLayout) child;
                    if (sl.getSet().equals(target)) {
                        listView.getAdapter().getView(i + firstVisiblePosition, sl, listView);
                    }
                }

            }
        } catch (Exception e) {
            // Any failure during the refresh is only logged, and the row keeps its old contents.
            AppLog.error(ExerciseSetsExpandableListView.TAG, "Exception while refreshing view data in list view");
        }
    }
}
