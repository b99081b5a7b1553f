/*
 * Shows the detail page of one exercise specification, whose id comes from the launching intent.
 * onCreate binds every view first. It then calls populateViews, or, when the database has no such
 * specification, it finishes the activity and logs and reports the missing id. populateViews fills
 * the text fields from the specification and from DatabaseHelper lookups that lead from the target
 * muscle to its sub body segment and on to its body segment. It hides optional text sections that
 * are too short and shows the play button only for a usable video link. It waits until the picture
 * view has been laid out before loading the image, and downloads the picture through
 * AccountManager when the stored copy is missing or invalid.
 */
package de.bravovia.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import app.sync.ErrorReporter;
import de.bravovia.android.AppInfo;
import de.bravovia.android.R;
import de.bravovia.android.backend.AccountManager;
import de.bravovia.common.log.AppLog;
import de.bravovia.android.backend.ImageLoader;
import de.bravovia.android.database.DatabaseHelper;
import de.bravovia.android.database.ExerciseSpecification;
import de.bravovia.android.database.Muscle;
import de.bravovia.android.database.SensorPosition;
import de.bravovia.android.database.SubBodySegment;

/**
 * The detailView of the exerciseSpecifications
 */
public class ActivityExerciseCatalogDetail extends BaseActivity {

	private long exerciseSpecId;
	/**
	 * This is null when the id matches no row, and populateViews dereferences it throughout, so
	 * populateViews is only reached when it is non-null.
	 */
	private ExerciseSpecification exerciseSpecification;
	DatabaseHelper databaseHelper;
	private ImageView pictureView;
	private ImageView playButton;

	private TextView nameText;
	private TextView equipmentText;
	private TextView descriptionText;
	private TextView targetMuscleText;
	private TextView synergyMusclesText;
	private TextView sensorPositionText;
	private ImageView sensorPositionIcon;
	private TextView forceDirectionText;
	private TextView mechanicText;
	private TextView bodySegmentText;
	private TextView subBodySegmentText;
	private TextView preparationText;
	private TextView commentText;
	private TextView executionText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		databaseHelper = DatabaseHelper.getInstance();
		setContentView(R.layout.activity_exercise_catalog_exercise_details);

		// When the extra is absent, the id defaults to 0.
		exerciseSpecId = getIntent().getLongExtra("ex_spec_id", 0);

		exerciseSpecification = DatabaseHelper.getInstance().getExerciseSpecificationById(exerciseSpecId);

		// image
		pictureView = (ImageView) findViewById(R.id.exercise_catalog_detail_picture);

		// play button
		playButton = (ImageView) findViewById(R.id.exercise_catalog_detail_play);

		// exerciseName
		nameText = (TextView) findViewById(R.id.exercise_catalog_detail_exercise_name);

		// equipment
		equipmentText = (TextView) findViewById(R.id.exercise_catalog_detail_exercise_name_equipment);

		// description
		descriptionText = (TextView) findViewById(R.id.exercise_catalog_detail_exercise_description);

		// get Muscles targeted
		bodySegmentText = (TextView) findViewById(R.id.exercise_catalog_detail_exercise_bodysegment_text);
		subBodySegmentText = (TextView) findViewById(R.id.exercise_catalog_detail_exercise_subbodysegment_text);
		targetMuscleText = (TextView) findViewById(R.id.exercise_catalog_detail_exercise_target_muscle_text);
		synergyMusclesText = (TextView) findViewById(R.id.exercise_catalog_detail_exercise_synergy_muscles_text);

		sensorPositionText = (TextView) findViewById(R.id.exercise_catalog_detail_exercise_sensorposition_text);
		sensorPositionIcon = (ImageView) findViewById(R.id.exercise_catalog_detail_exercise_sensorposition_icon);

		// get Force Direction
		forceDirectionText = (TextView) findViewById(R.id.exercise_catalog_detail_exercise_force_direction_text);

		mechanicText = (TextView) findViewById(R.id.exercise_catalog_detail_exercise_mechanic_text);

        preparationText = (TextView) findViewById(R.id.exercise_catalog_detail_exercise_preparation_text);

        commentText = (TextView) findViewById(R.id.exercise_catalog_detail_exercise_comment_text);

        executionText = (TextView) findViewById(R.id.exercise_catalog_detail_exercise_execution_text);

		// All views are bound before this check so that populateViews finds them ready.
		if (exerciseSpecification != null) {
			populateViews();
		} else {
			// finish only schedules the close, so the logging and reporting below still run in
			// this call.
			finish();
			AppLog.error("ActivityExerciseSpecificationDetail", "Opened ExerciseDetail with id: "
					+ exerciseSpecId + " where no exerciseSpecification can be found for in the Database");
			AppLog.info("ActivityExerciseSpecificationDetail", "SavedInstanceState was: " + savedInstanceState);
			ErrorReporter.report(new NullPointerException("ExerciseSpecification " + exerciseSpecId + " not found!"), false);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Returning true keeps the options menu shown, whatever the superclass returned.
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	private void populateViews() {
		// name and equipment are stored as "name (equipment)"
		String mName = exerciseSpecification.getName();
		String mEquipment = "";
		// For example, "Bench Press (Barbell)" splits at "(" into "Bench Press " and "Barbell)",
		// then at ")" into equipment "Barbell", and the name keeps its trailing space. A name with
		// no "(" throws at tmp1[1] after mName has already been set to the whole name, so the
		// equipment stays empty.
		try {
			String[] tmp1 = exerciseSpecification.getName().split("\\(");
			mName = tmp1[0];
			String[] tmp = tmp1[1].split("\\)");
			mEquipment = tmp[0];
		} catch (Exception e) {
		}
		nameText.setText(mName);
		equipmentText.setText(mEquipment);
		final String videoUrl = exerciseSpecification.getVideo();
		// An empty string and the literal text null, in any letter case, both count as having no
		// video.
		if (videoUrl != null && !videoUrl.equals("") && !videoUrl.equalsIgnoreCase("null")) {
			playButton.setVisibility(View.VISIBLE);
			playButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The stored link is passed to ActivityYouTubePlayer as the youtube_url extra.
					Intent launchYoutube = new Intent(view.getContext(), ActivityYouTubePlayer.class);
					launchYoutube.putExtra("youtube_url", videoUrl);
					startActivityForResult(launchYoutube, 1);
				}
			});
		}

        // preparation only if more than 10 chars
        String prep = exerciseSpecification.getPreparation();
        final View prepLayout = findViewById(R.id.exercise_catalog_detail_preparation_layout);
        // The literal text null counts as a missing value. Text of 10 characters or fewer hides
        // the whole section; "Stand up", at 8 characters, is hidden. Shown text is rendered as
        // HTML. The three sections below follow the same rule.
        if (prep != null && !prep.equalsIgnoreCase("null") && prep.length() > 10 ) {
            preparationText.setText(Html.fromHtml(prep));
            prepLayout.setVisibility(View.VISIBLE);
        } else {
            prepLayout.setVisibility(View.GONE);
        }

        // description only if more than 10 chars
        String desc = exerciseSpecification.getDescription();
        final View descLayout = findViewById(R.id.exercise_catalog_detail_description_layout);
        if (desc != null && !desc.equalsIgnoreCase("null") && desc.length() > 10 ) {
            descLayout.setVisibility(View.VISIBLE);
            descriptionText.setText(Html.fromHtml(desc));
        } else {
            descLayout.setVisibility(View.GONE);
        }

        // comment only if more than 10 chars
        String comm = exerciseSpecification.getComment();
        final View commentLayout = findViewById(R.id.exercise_catalog_detail_comment_layout);
        if (comm != null && !comm.equalsIgnoreCase("null") && comm.length() > 10 ) {
            commentLayout.setVisibility(View.VISIBLE);
            commentText.setText(Html.fromHtml(comm));
        } else {
            commentLayout.setVisibility(View.GONE);
        }

        // execution only if more than 10 chars
        String exec = exerciseSpecification.getExecution();
        final View executionLayout = findViewById(R.id.exercise_catalog_detail_execution_layout);
        if (exec != null && !exec.equalsIgnoreCase("null") && exec.length() > 10 ) {
            executionLayout.setVisibility(View.VISIBLE);
            executionText.setText(Html.fromHtml(exec));
        } else {
            executionLayout.setVisibility(View.GONE);
        }


		// Target Muscle
		long exerciseSpecificationId = exerciseSpecification.getId();

		// The target muscle starts a chain of lookups. Its id gives the sub body segment, and that
		// segment's id gives the body segment, and each result is used directly.
		Muscle targetMuscle = databaseHelper.getTargetMuscleForExerciseSpecificationId(exerciseSpecificationId);

		SubBodySegment subBodySegment = databaseHelper.getSubBodySegmentForMuscle(targetMuscle.getId());

		subBodySegmentText.setText(subBodySegment.getName());

		bodySegmentText.setText(databaseHelper.getBodySegmentForSubBodySegment(subBodySegment.getId().longValue()).getName());

		targetMuscleText.setText(targetMuscle.getName());

		// Synergy Muscles
		synergyMusclesText.setText(databaseHelper.getSynergyMusclesForExerciseSpecification(exerciseSpecificationId));

		// Sensor Position
		SensorPosition sensorPosition = databaseHelper.getSensorPositionForExerciseSpecification(exerciseSpecificationId);

		// The exercise is shown as untrackable when no sensor position is stored for it or when
		// its trackable flag is off. In that case a fixed message replaces the position name and
		// the icon is hidden.
		if (sensorPosition == null || !exerciseSpecification.getTrackable()) {
			sensorPositionText.setText(getResources().getString(R.string.sensor_position_untrackable));
			sensorPositionIcon.setVisibility(View.GONE);
		} else {
			sensorPositionText.setText(sensorPosition.getName());
			// AppInfo maps the sensor position id to the drawable resource shown as the icon.
			sensorPositionIcon.setImageResource(AppInfo.getSensorPositionIcon(sensorPosition.getId()));
		}

		// Force Direction
		String forceDirection = exerciseSpecification.getForceLocalizedString(this);
		forceDirectionText.setText(forceDirection);

		// Mechanic Force
		String mechanic = exerciseSpecification.getMechanicLocalizedString(this);
		mechanicText.setText(mechanic);

		// Load Image
		pictureView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			// Loading waits for a global layout pass, so the picture view has its laid-out size
			// when the loader runs.
			@Override
			public void onGlobalLayout() {

				// Removing the listener at once means the load runs on the first layout pass only,
				// not on every later relayout.
				pictureView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

				// The stored picture, or the no_pic drawable as a fallback, is shown right away,
				// even when a download follows.
				ImageLoader.loadPicture(exerciseSpecification, pictureView, R.drawable.no_pic);

				if (!exerciseSpecification.isPicDownloadedAndValid()) {
					// When the download's callback runs, the picture is loaded again and the
					// app-wide data-changed flag is set.
					AccountManager.getInstance().downloadPicture(exerciseSpecification, new Runnable() {
						@Override
						public void run() {
							ImageLoader.loadPicture(exerciseSpecification, pictureView, R.drawable.no_pic);

							AppInfo.setDataChanged(true);
						}

					});
				}
			}
		});
	}
}
