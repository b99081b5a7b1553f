/*
 * Click handler that passes its workout to the owner's listener as opened, and does nothing when
 * no listener is set.
 */
package de.bravovia.android.ui.layout;

import android.view.View;

import de.bravovia.database.Workout;

class WorkoutActionClickListener implements View.OnClickListener {
	final WorkoutListItem owner;
	final Workout workout;

	WorkoutActionClickListener(final WorkoutListItem owner, final Workout workout) {
		this.owner = owner;
		this.workout = workout;
	}

	@Override
	public void onClick(final View v) {
		if (owner.listener != null)
			owner.listener.onWorkoutOpened(workout);

	}
}
