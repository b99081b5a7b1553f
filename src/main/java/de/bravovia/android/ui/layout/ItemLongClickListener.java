/*
 * Long-click handler that passes the view, a target history item and a workout to the owner's
 * listener.
 */
package de.bravovia.android.ui.layout;

import android.view.View;

import de.bravovia.database.Workout;

class ItemLongClickListener implements View.OnLongClickListener {
	final WorkoutHistoryItemLayout owner;
	final WorkoutHistoryItemLayout target;
	final Workout workout;

	ItemLongClickListener(final WorkoutHistoryItemLayout owner, final WorkoutHistoryItemLayout target,
			final Workout workout) {
		this.owner = owner;
		this.target = target;
		this.workout = workout;
	}

	@Override
	public boolean onLongClick(final View v) {
		owner.listener.onItemLongClick(v, target, workout);
		// Returning true marks the long click as consumed, so Android does not also fire a normal
		// click when the finger lifts.
		return true;
	}
}
