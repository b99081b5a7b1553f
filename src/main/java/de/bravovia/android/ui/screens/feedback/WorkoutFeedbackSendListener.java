/*
 * Sends workout feedback to the server when the text is not empty. It serializes the workout to
 * JSON, shows a progress dialog kept on the activity and passes the text, the workout JSON and the
 * images to ServerConnector. The outcome comes back through the activity's TaskCallback methods.
 */
package de.bravovia.android.ui.screens.feedback;

import android.view.View;
import android.view.View.OnClickListener;

import de.bravovia.android.ui.screens.feedback.dialogs.FeedbackProgressDialog;

import java.io.File;
import java.util.List;

import app.sync.ErrorReporter;
import app.net.codec.JsonException;
import app.net.codec.JsonObject;
import app.image.loader.ServerConnector;
import e.a.b.api.WorkoutRequests;

class WorkoutFeedbackSendListener implements OnClickListener {
	final ActivityWorkoutFeedback activity;

	WorkoutFeedbackSendListener(final ActivityWorkoutFeedback activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		final String feedback = activity.feedbackFragment.getFeedbackText();

		if (!feedback.isEmpty()) {

			JsonObject wswRequest = null;
			try {
				wswRequest = WorkoutRequests.buildWorkoutRequest(
						activity.workout);
			} catch (final JsonException e) {
				ErrorReporter.report(e);
			}
			activity.progressDialog = FeedbackProgressDialog.newInstance();
			activity.progressDialog.show(activity.getSupportFragmentManager(),
					"FeedbackProgressDialog");
			final List<File> imageFiles = activity.feedbackFragment
					.getImageFiles();
			ServerConnector.getInstance().sendWorkoutFeedback(feedback,
					wswRequest,
					imageFiles.size() != 0 ? imageFiles : null);
		}
	}
}
