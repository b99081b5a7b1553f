/*
 * Click handler that reports the owning item and its workout as selected to the owner's listener,
 * and does nothing when no listener is set.
 */
package de.bravovia.android.ui.layout;

import android.view.View;

import de.bravovia.database.Workout;

class WorkoutSelectClickListener implements View.OnClickListener {
	final WorkoutListItem owner;
	final Workout workout;

	WorkoutSelectClickListener(final WorkoutListItem owner, final Workout workout) {
		this.owner = owner;
		this.workout = workout;
	}

	@Override
	public void onClick(final View view) {
		if (owner.listener != null)
			owner.listener.onEntryWorkoutSelected(owner, workout);
	}
}
