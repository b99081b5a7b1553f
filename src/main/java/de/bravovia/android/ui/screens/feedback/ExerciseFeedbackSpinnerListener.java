/*
 * Swaps the feedback form in the exercise feedback activity's container to match the spinner's
 * selected type. NONE removes the form and hides the send button. MISSING_EXERCISE gets a
 * MissingExerciseFeedbackFragment and the other types an ExerciseSpecificationFeedbackFragment,
 * and both show the send button.
 */
package de.bravovia.android.ui.screens.feedback;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

import de.bravovia.android.R;
import de.bravovia.android.ui.screens.feedback.model.FeedbackType;

class ExerciseFeedbackSpinnerListener implements OnItemSelectedListener {
	final ActivityExerciseFeedback activity;
	ExerciseFeedbackSpinnerListener(final ActivityExerciseFeedback activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		final FeedbackType type = (FeedbackType) parent.getAdapter().getItem(
				position);
		final FragmentManager fm = activity.getSupportFragmentManager();
		final FragmentTransaction ta = fm.beginTransaction();

		if (type != FeedbackType.NONE) {
			// Reselecting the type already shown, such as after the fragment is restored, keeps
			// the existing form and its entered text; the transaction that was begun is left
			// uncommitted.
			if (activity.feedbackFragment != null
					&& activity.feedbackFragment.getFeedbackType() == type) {
				return;
			}
			if (type == FeedbackType.MISSING_EXERCISE) {
				activity.feedbackFragment = MissingExerciseFeedbackFragment
						.newInstance(type);
			} else {
				activity.feedbackFragment = ExerciseSpecificationFeedbackFragment
						.newInstance(type);
			}
			ta.replace(R.id.fragment_container, activity.feedbackFragment);
			activity.sendButton.setVisibility(View.VISIBLE);
		} else if (activity.feedbackFragment != null) {
			ta.remove(activity.feedbackFragment);
			activity.feedbackFragment = null;
			activity.sendButton.setVisibility(View.GONE);
		}
		ta.commit();
	}

	@Override
	public void onNothingSelected(final AdapterView<?> parent) {

	}
}
