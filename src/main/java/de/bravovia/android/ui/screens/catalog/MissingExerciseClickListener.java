/*
 * Opens the ActivityExerciseFeedback screen from the page's activity when its button is clicked.
 */
package de.bravovia.android.ui.screens.catalog;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import de.bravovia.android.ui.screens.feedback.ActivityExerciseFeedback;

class MissingExerciseClickListener implements View.OnClickListener {
	final ExerciseCatalogBodySegmentFragment fragment;
	final Button button;

	MissingExerciseClickListener(ExerciseCatalogBodySegmentFragment fragment, Button button) {
		this.fragment = fragment;
		this.button = button;
	}

	@Override
	public void onClick(View v) {
		// Compares by identity, so a click on any other view sharing this listener does nothing;
		// the fragment must still be attached for getActivity() to be non-null.
		if (v == button) {
			fragment.getActivity().startActivity(new Intent(fragment.getActivity(), ActivityExerciseFeedback.class));
		}
	}

}
