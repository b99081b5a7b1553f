/*
 * Click handler that passes its workout to the owner's listener as removed, and does nothing when
 * no listener is set.
 */
package de.bravovia.android.ui.layout;

import android.view.View;

import de.bravovia.database.Workout;

class WorkoutCommandClickListener implements View.OnClickListener {
	final WorkoutListItem owner;
	final Workout workout;

	WorkoutCommandClickListener(final WorkoutListItem owner, final Workout workout) {
		this.owner = owner;
		this.workout = workout;
	}

	@Override
	public void onClick(final View v) {
		if (owner.listener != null)
			owner.listener.onWorkoutRemoved(workout);
	}
}
