/*
 * Toggles one group of the expandable list when its header's expand control is clicked. It uses
 * the expanded state captured when the header was bound: it collapses the group if it was expanded
 * and otherwise expands it with animation.
 */
package de.bravovia.android.ui.exercisesets;

import android.view.View;
import android.widget.ExpandableListView;

class ExpandCollapseClickListener implements View.OnClickListener {
  final ExerciseSetsAdapter adapter;
  final boolean expanded;
  final ExpandableListView listView;
  final int groupPosition;

  ExpandCollapseClickListener(ExerciseSetsAdapter adapter, boolean expanded, ExpandableListView listView, int groupPosition) {
    this.adapter = adapter;

    this.expanded = expanded;
    this.listView = listView;
    this.groupPosition = groupPosition;
  }

  @Override
  public void onClick(View view) {
    if (expanded) {
      listView.collapseGroup(groupPosition);
    } else {
      listView.expandGroup(groupPosition, true);
    }
  }
}
