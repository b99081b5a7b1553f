/*
 * Screen for sending feedback about a whole workout to the server. onCreate loads the workout from
 * the "workoutId" extra, adds a WORKOUT feedback fragment on first creation or takes it back from
 * saved state, and populateViews shows the name and totals. The send listener opens the progress
 * dialog and starts the upload, and this activity hears the outcome through TaskCallback while it
 * is registered with ServerConnector between onStart and onStop.
 */
package de.bravovia.android.ui.screens.feedback;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import de.bravovia.android.R;
import de.bravovia.android.activity.AbstractBravoviaActivity;
import de.bravovia.android.ui.screens.feedback.dialogs.FeedbackProgressDialog;
import de.bravovia.android.ui.screens.feedback.model.FeedbackType;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Exercise;
import de.bravovia.database.PlannedExercise;
import de.bravovia.database.Set;
import de.bravovia.database.Workout;

import app.api.error.ErrorCode;
import app.image.loader.ServerConnector;
import app.sync.callbacks.TaskCallback;

public class ActivityWorkoutFeedback extends AbstractBravoviaActivity
		implements
			TaskCallback {
	Workout workout;

	private TextView nameView;
	private TextView descriptionView;

	ExerciseSpecificationFeedbackFragment feedbackFragment;
	private Button sendButton;

	/**
	 * Set by WorkoutFeedbackSendListener so that a failed result can dismiss it.
	 */
	FeedbackProgressDialog progressDialog;

	private void populateViews() {
		sendButton.setOnClickListener(new WorkoutFeedbackSendListener(this));
		nameView.setText(workout.getName());

		// Counts each exercise of each planned exercise, each set and the summed repetitions.
		// Example: one exercise with sets of 10 and 8 reps and another with one set of 12 give 2
		// exercises, 3 sets and 30 reps.
		int exerciseCount = 0;
		int setCount = 0;
		int repsCount = 0;
		for (final PlannedExercise plannedEx : workout.getPlannedExercises()) {
			for (final Exercise exercise : plannedEx.getExercises()) {
				exerciseCount++;
				for (final Set set : exercise.getSets()) {
					setCount++;

					repsCount += set.getRepetitionCount();
				}
			}
		}
		final String descriptionString = getResources().getString(
				R.string.workout_description, exerciseCount, setCount,
				repsCount);
		descriptionView.setText(descriptionString);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_workout_feedback);

		nameView = (TextView) findViewById(R.id.workout_name);
		descriptionView = (TextView) findViewById(R.id.workout_description);
		sendButton = (Button) findViewById(R.id.button_send_feedback);

		final Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Bundle.getLong yields 0 when the key is absent.
			final Long wId = extras.getLong("workoutId");
			final DatabaseHelper db = DatabaseHelper.getInstance();
			workout = (Workout) db.getWorkoutDao().findById(wId);
		}

		// Only the first creation adds a fragment; after recreation the fragment manager restores
		// it, and the saved reference is looked up instead of adding a second one.
		if (savedInstanceState == null) {
			final FragmentManager fm = getSupportFragmentManager();
			final FragmentTransaction ta = fm.beginTransaction();
			feedbackFragment = ExerciseSpecificationFeedbackFragment
					.newInstance(FeedbackType.WORKOUT);
			ta.replace(R.id.fragment_container, feedbackFragment);
			ta.commit();
		} else {

			final FragmentManager fm = getSupportFragmentManager();
			feedbackFragment = (ExerciseSpecificationFeedbackFragment) fm
					.getFragment(savedInstanceState, "feedbackFragment");
		}

		if (workout != null) {
			populateViews();
		} else {
			// Without a workout populateViews is skipped, so the send button gets no listener.
			Toast.makeText(this, "Workout not found!", Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);

		final FragmentManager fm = getSupportFragmentManager();
		// feedbackFragment is set on both paths through onCreate, so it is always saved here.
		fm.putFragment(outState, "feedbackFragment", feedbackFragment);
	}

	@Override
	protected void onStart() {
		super.onStart();

		ServerConnector.getInstance().addUpdateListener(this);
	}

	@Override
	protected void onStop() {

		super.onStop();
		ServerConnector.getInstance().removeUpdateListener(this);
	}

	@Override
	public void onTaskStarted() {
		// The task starting counts as success: the user is thanked and the activity finishes with
		// RESULT_OK.
		Toast.makeText(this, R.string.toast_feedback_thanks, Toast.LENGTH_LONG)
				.show();
		setResult(Activity.RESULT_OK);
		finish();

	}

	@Override
	public void onTaskResult(final ErrorCode code) {
		// Any result delivered here is reported as a failure, whatever the error code, and the
		// progress dialog is dismissed.
		Toast.makeText(this, R.string.send_feedback_failed, Toast.LENGTH_LONG)
				.show();
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}
