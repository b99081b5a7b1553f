/*
 * Click handler that reports its workout and the owner's favorite check box state, read when the
 * click is handled, to the owner's listener, if one is set.
 */
package de.bravovia.android.ui.layout;

import android.view.View;

import de.bravovia.database.Workout;

class WorkoutCheckedClickListener implements View.OnClickListener {
	final WorkoutListItem owner;
	final Workout workout;

	WorkoutCheckedClickListener(final WorkoutListItem owner, final Workout workout) {
		this.owner = owner;
		this.workout = workout;
	}

	@Override
	public void onClick(final View v) {
		if (owner.listener != null)
			owner.listener.onWorkoutToggled(workout, owner.favoriteCheckBox.isChecked());
	}
}
