/*
 * Click handler that passes the clicked view and a target history item to the owner's listener;
 * the owner and the target are stored separately and may differ.
 */
package de.bravovia.android.ui.layout;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
	final WorkoutHistoryItemLayout owner;
	final WorkoutHistoryItemLayout target;

	ItemClickListener(final WorkoutHistoryItemLayout owner, final WorkoutHistoryItemLayout target) {
		this.owner = owner;
		this.target = target;
	}

	@Override
	public void onClick(final View view) {
		owner.listener.onItemClick(view, target);
	}
}
