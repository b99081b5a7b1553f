/*
 * Turns the exercise feedback form into an email. It builds a subject from the selected feedback
 * type and a body from the exercise id and name plus the user's text, attaches the form's images
 * and opens an email chooser.
 */
package de.bravovia.android.ui.screens.feedback;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import de.bravovia.android.CommonUtils;
import de.bravovia.android.R;

class ExerciseFeedbackSendListener implements OnClickListener {
	final ActivityExerciseFeedback activity;

	ExerciseFeedbackSendListener(final ActivityExerciseFeedback activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		final String feedback = activity.feedbackFragment.getFeedbackText();
		// Empty feedback text does nothing.
		if (!feedback.isEmpty()) {
			final String title = "[AppFeedback:ExerciseCatalog] "
					+ activity.spinner.getSelectedItem();
			String extraText = "";
			if (activity.exercise != null) {
				extraText += "Exercise id=" + activity.exercise.getId() + " name: "
						+ activity.exercise.getName() + "\n\n";
			}
			extraText += "User feedback:\n" + feedback;
			final Intent intent = CommonUtils.buildEmailIntent(activity,
					activity.getString(R.string.service_email_address), null,
					title, extraText, activity.feedbackFragment.getImageFiles());

			// ActivityExerciseFeedback.onActivityResult checks request code 1001 before thanking
			// the user and closing the screen.
			activity.startActivityForResult(Intent.createChooser(intent,
					activity.getString(R.string.chooser_email_title)),
					1001);
		}
	}
}
