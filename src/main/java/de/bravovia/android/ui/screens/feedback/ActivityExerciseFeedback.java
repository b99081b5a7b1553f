/*
 * Screen for reporting a problem with one exercise specification, or a missing exercise when the
 * "exerciseId" extra finds nothing. onCreate loads the exercise and the views, populateViews fills
 * the header and a spinner of feedback types, and the spinner listener attached in onResume swaps
 * the feedback fragment in the container. The send listener opens an email chooser with request
 * code 1001, and onActivityResult closes the screen with a thanks toast when that returns
 * RESULT_OK. The current feedback fragment is saved and restored across recreation.
 */
package de.bravovia.android.ui.screens.feedback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import de.bravovia.android.R;
import de.bravovia.android.activity.AbstractBravoviaActivity;
import de.bravovia.android.ui.screens.feedback.model.FeedbackType;
import de.bravovia.common.log.AppLog;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.ExerciseSpecification;
import de.bravovia.database.exercise.ExerciseSpecificationHelper;

import e.a.a.image.ImageLoader;

public class ActivityExerciseFeedback extends AbstractBravoviaActivity {
	private static final String TAG = ActivityExerciseFeedback.class.getSimpleName();

	private DatabaseHelper database;
	/**
	 * Null when no exercise matches the id; the send listener reads it for the email body.
	 */
	ExerciseSpecification exercise;
	private ImageView image;
	private TextView nameView;
	private TextView equipmentView;
	Spinner spinner;
	/**
	 * The feedback form currently shown, or null while NONE is selected; the spinner listener
	 * replaces it.
	 */
	BaseFeedbackFragment feedbackFragment;
	Button sendButton;

	private void populateViews() {
		if (exercise != null) {
			ImageLoader.loadFile(ExerciseSpecificationHelper.getPictureFile(exercise),
					image, R.drawable.template_default);

			String exerciseName = exercise.getName();
			try {
				// Splits a name like "Squat (Barbell)" into the name "Squat " and the equipment
				// "Barbell". Without a parenthesis split[1] throws, the equipment text is left as
				// it was and the whole name is shown.
				final String[] split = exerciseName.split("\\(");
				exerciseName = split[0];
				final String equipmentName = split[1].split("\\)")[0];
				equipmentView.setText(equipmentName);
			} catch (final Exception e) {
			}
			nameView.setText(exerciseName);
		} else {
			nameView.setVisibility(View.GONE);
			equipmentView.setVisibility(View.GONE);
			image.setVisibility(View.GONE);
		}

		// A restored fragment means a form is already showing, so the send button is revealed.
		if (feedbackFragment != null) {
			sendButton.setVisibility(View.VISIBLE);
		}
		sendButton.setOnClickListener(new ExerciseFeedbackSendListener(this));

		FeedbackType[] typeValues;
		// With an exercise, NONE comes first so no form opens until the user picks a type; without
		// one, the only choice is MISSING_EXERCISE.
		if (exercise != null) {
			typeValues = new FeedbackType[]{FeedbackType.NONE,
					FeedbackType.DESCRIPTION, FeedbackType.PICTURE,
					FeedbackType.EQUIPMENT, FeedbackType.MUSCLE,
					FeedbackType.UNSPECIFIED};
		} else {
			typeValues = new FeedbackType[]{FeedbackType.MISSING_EXERCISE};
		}
		final ArrayAdapter<FeedbackType> adapter = new FeedbackTypeAdapter(
				this, this, android.R.layout.simple_spinner_item, typeValues);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AppLog.debug(TAG, "ActivityResult requestCode: " + requestCode
				+ " resultCode: " + resultCode + " Intennt: " + data);
		// 1001 matches the request code that ExerciseFeedbackSendListener uses for the email
		// chooser.
		if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
			Toast.makeText(this, R.string.toast_feedback_thanks,
					Toast.LENGTH_LONG).show();

			android.support.v4.app.ActivityCompat.finishAfterTransition(this);
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exercise_feedback);

		database = DatabaseHelper.getInstance();

		// A missing extra gives id 0.
		final long exerciseId = getIntent().getLongExtra("exerciseId", 0L);
		exercise = database.getExerciseSpecificationDao().findById(exerciseId);

		image = (ImageView) findViewById(R.id.exercise_image);
		nameView = (TextView) findViewById(R.id.exercise_name);
		equipmentView = (TextView) findViewById(R.id.exercise_equipment);

		spinner = (Spinner) findViewById(R.id.feedback_spinner);
		sendButton = (Button) findViewById(R.id.button_send_feedback);

		if (savedInstanceState != null) {
			final FragmentManager fm = getSupportFragmentManager();
			feedbackFragment = (ExerciseSpecificationFeedbackFragment) fm
					.getFragment(savedInstanceState, "feedbackFragment");
		}

		populateViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		spinner.setOnItemSelectedListener(new ExerciseFeedbackSpinnerListener(
				this));

	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		if (feedbackFragment != null) {
			final FragmentManager fm = getSupportFragmentManager();
			fm.putFragment(outState, "feedbackFragment", feedbackFragment);
		}
	}
}
