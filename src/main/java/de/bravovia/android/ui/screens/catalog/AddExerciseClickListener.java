/*
 * Handles the button that leaves the exercise catalog for workout mode, refusing with a short
 * toast while the builder holds no exercises unless the host is a free-mode fragment.
 */
package de.bravovia.android.ui.screens.catalog;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import de.bravovia.android.R;
import de.bravovia.android.ui.session.FreeModeFragment;

class AddExerciseClickListener implements OnClickListener {
	final WorkoutBuilderExerciseCatalogFragment fragment;

	AddExerciseClickListener(
			final WorkoutBuilderExerciseCatalogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View v) {
		// Free mode may start with an empty builder, so only other hosts need at least one
		// exercise first.
		if (fragment.workoutBuilder.getCount() <= 0
				&& !(fragment.parentHost instanceof FreeModeFragment)) {
			Toast.makeText(fragment.getActivity(),
					R.string.toast_add_exercise_first, Toast.LENGTH_SHORT)
					.show();
		} else {
			fragment.parentHost.showWorkoutMode(true);
		}
	}
}
