/*
 * Click handler that does nothing without a listener. A workout whose platform ID is nonzero is
 * passed on for editing. One with ID 0 instead triggers a long toast and a workout sync through
 * the server connector.
 */
package de.bravovia.android.ui.layout;

import android.view.View;
import android.widget.Toast;

import app.image.loader.ServerConnector;
import de.bravovia.android.R;
import de.bravovia.database.Workout;

class TemplateSyncClickListener implements View.OnClickListener {
	final WorkoutListItem owner;
	final Workout workout;

	TemplateSyncClickListener(final WorkoutListItem owner, final Workout workout) {
		this.owner = owner;
		this.workout = workout;
	}

	@Override
	public void onClick(final View v) {
		if (owner.listener != null) {
			if (workout.getPlatformID() == 0) {
				Toast.makeText(owner.getContext(), R.string.toast_template_not_synced, Toast.LENGTH_LONG).show();
				final ServerConnector connector = ServerConnector.getInstance();
				connector.syncWorkouts();

			} else {
				owner.listener.onWorkoutEdit(workout);
			}
		}
	}
}
