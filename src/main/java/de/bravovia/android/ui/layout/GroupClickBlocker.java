/*
 * Consumes every group click on the exercise sets list by returning true, so tapping a group never
 * expands or collapses it. The list reference is only stored.
 */
package de.bravovia.android.ui.layout;

import android.view.View;
import android.widget.ExpandableListView;

// Disable group clicks
class GroupClickBlocker implements ExpandableListView.OnGroupClickListener {
    final ExerciseSetsExpandableListView listView;

    GroupClickBlocker(ExerciseSetsExpandableListView listView) {
        this.listView = listView;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return true;
    }
}
