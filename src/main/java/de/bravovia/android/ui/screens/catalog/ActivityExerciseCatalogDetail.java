/*
 * Shows the details of one exercise specification, found by the long extra "ex_spec_id" through
 * the database helper. onCreate binds every view from the layout, then either fills them through
 * populateViews or, when no specification matches the id, closes the screen and reports the miss.
 * populateViews splits the name into name and equipment, shows or hides the text sections, and
 * asks the muscle and sensor-position DAOs for related data. It also attaches listeners from the
 * same package. Those listeners read the package-private fields pictureView and
 * exerciseSpecification, so both must be set before any of them runs.
 */
package de.bravovia.android.ui.screens.catalog;

import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.sync.ErrorReporter;
import de.bravovia.android.CommonUtils;
import de.bravovia.android.R;
import de.bravovia.android.activity.AbstractBravoviaActivity;
import de.bravovia.common.log.AppLog;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.ExerciseSpecification;
import de.bravovia.database.Muscle;
import de.bravovia.database.SensorPosition;
import de.bravovia.database.SubBodySegment;
import de.bravovia.database.exercise.ExerciseSpecificationHelper;

public class ActivityExerciseCatalogDetail extends AbstractBravoviaActivity {

    /**
     * Holds the shared helper singleton; populateViews reads the muscle and sensor-position DAOs
     * from it.
     */
    DatabaseHelper database;

    /**
     * Holds the specification on screen. It is null when the id matched nothing, and then
     * populateViews never runs. ExercisePictureLayoutListener and FeedbackClickListener read it
     * directly.
     */
    ExerciseSpecification exerciseSpecification;

    /**
     * Package-private because ExercisePictureLayoutListener, ExercisePictureLoadRunnable and
     * FeedbackClickListener use it as the image target and as the shared transition view.
     */
    ImageView pictureView;
    private TextView nameText;
    private TextView equipmentText;
    private TextView descriptionText;
    private TextView bodySegmentText;
    private TextView subBodySegmentText;
    private TextView targetMuscleText;
    private TextView synergyMusclesText;
    private TextView sensorPositionText;
    private TextView forceDirectionText;
    private TextView mechanicText;
    private TextView preparationText;
    private TextView commentText;
    private TextView executionText;
    private Button feedbackButton;

    private ImageView playButton;
    private ImageView sensorIcon;
    /**
     * Holds the id taken from the launching intent. It is 0 when the extra is absent, and 0 is
     * then looked up like any other id.
     */
    private long specId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        database = DatabaseHelper.getInstance();

        setContentView(R.layout.activity_exercise_catalog_exercise_details);

        // A missing extra gives 0L, which goes straight to findById with no special handling.
        this.specId = getIntent().getLongExtra("ex_spec_id", 0L);
        exerciseSpecification = DatabaseHelper.getInstance().getExerciseSpecificationDao().findById(specId);

        pictureView = (ImageView) findViewById(R.id.exercise_catalog_detail_picture);
        this.playButton = (ImageView) findViewById(R.id.exercise_catalog_detail_play);
        nameText = (TextView) findViewById(R.id.exercise_catalog_detail_exercise_name);
        equipmentText = (TextView) findViewById(R.id.exercise_catalog_detail_exercise_name_equipment);
        descriptionText = (TextView) findViewById(R.id.exercise_catalog_detail_exercise_description);
        bodySegmentText = (TextView) findViewById(R.id.exercise_catalog_detail_exercise_bodysegment_text);
        subBodySegmentText = (TextView) findViewById(R.id.exercise_catalog_detail_exercise_subbodysegment_text);
        targetMuscleText = (TextView) findViewById(R.id.exercise_catalog_detail_exercise_target_muscle_text);
        synergyMusclesText = (TextView) findViewById(R.id.exercise_catalog_detail_exercise_synergy_muscles_text);
        sensorPositionText = (TextView) findViewById(R.id.exercise_catalog_detail_exercise_sensorposition_text);
        this.sensorIcon = (ImageView) findViewById(R.id.exercise_catalog_detail_exercise_sensorposition_icon);
        forceDirectionText = (TextView) findViewById(R.id.exercise_catalog_detail_exercise_force_direction_text);
        mechanicText = (TextView) findViewById(R.id.exercise_catalog_detail_exercise_mechanic_text);
        preparationText = (TextView) findViewById(R.id.exercise_catalog_detail_exercise_preparation_text);
        commentText = (TextView) findViewById(R.id.exercise_catalog_detail_exercise_comment_text);
        executionText = (TextView) findViewById(R.id.exercise_catalog_detail_exercise_execution_text);
        this.feedbackButton = (Button) findViewById(R.id.feedback_button);

        // All view lookups come before this check, so populateViews can rely on every field being
        // bound.
        if (exerciseSpecification != null) {
            populateViews();
        } else {
            // finish() only schedules the activity to close, so the logging and the report below
            // still run in this call.
            finish();
            AppLog.error(
                    "ActivityExerciseSpecificationDetail",
                    "Opened ExerciseDetail with id: " + specId + " where no exerciseSpecification can be found for in the Database");
            AppLog.debug("ActivityExerciseSpecificationDetail", "SavedInstanceState was: " + savedInstanceState);
            // The NullPointerException is built but not thrown, so the error reporter receives the
            // missing id and the app does not crash.
            ErrorReporter.report(new NullPointerException("ExerciseSpecification " + specId + " not found!"));
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean create = super.onCreateOptionsMenu(menu);
        return create;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The superclass result is ignored and true is returned, so the menu is always displayed.
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    /**
     * Fills every view from exerciseSpecification, which must be non-null. The name "Curl
     * (Dumbbell)" splits into ["Curl ", "Dumbbell)"], so the name becomes "Curl " with its
     * trailing space, and the equipment becomes "Dumbbell".
     */
    private void populateViews() {
        String exerciseName = exerciseSpecification.getName();
        // Try to extract exercise name and equipment from name string:
        String equipment = "";
        try {
            // A name without "(" leaves a single part and empty equipment. A null name makes split
            // throw, and the catch then keeps the raw name and empty equipment. For "Press()",
            // ")".split gives an empty array, so the name is already "Press" when the index throws
            // and the equipment stays empty.
            String[] parts = exerciseSpecification.getName().split("\\(");
            exerciseName = parts[0];
            if (parts.length > 1) {
                equipment = parts[1].split("\\)")[0];
            }
        } catch (Exception e) {
            // just skip that splitting
        }

        nameText.setText(exerciseName);
        equipmentText.setText(equipment);

        // Set the url of the YouTube video, if found:
        String youtubeUrl = exerciseSpecification.getVideo();
        // The play button is shown and wired only for a non-empty value that is not the text
        // "null" in any case. Otherwise its visibility is left as it was.
        if (youtubeUrl != null && !youtubeUrl.equals("") && !youtubeUrl.equalsIgnoreCase("null")) {
            this.playButton.setVisibility(View.VISIBLE);
            playButton.setOnClickListener(new YouTubeLinkClickListener(this, youtubeUrl));
        }


        String preparationStr = exerciseSpecification.getPreparation();
        View prepLayout = findViewById(R.id.exercise_catalog_detail_preparation_layout);
        // A section is shown only for non-null text longer than 10 characters that is not "null"
        // in any case. So "", "null" or a 10-character string hides the whole section layout.
        // Shown text is parsed as HTML.
        if (preparationStr != null && !preparationStr.equalsIgnoreCase("null") && preparationStr.length() > 10) {
            preparationText.setText(Html.fromHtml(preparationStr));
            prepLayout.setVisibility(View.VISIBLE);
        } else {
            prepLayout.setVisibility(View.GONE);
        }


        String descriptionStr = exerciseSpecification.getDescription();
        View descriptionLayout = findViewById(R.id.exercise_catalog_detail_description_layout);
        // Uses the same visibility rule as the preparation section.
        if (descriptionStr != null && !descriptionStr.equalsIgnoreCase("null") && descriptionStr.length() > 10) {
            descriptionLayout.setVisibility(View.VISIBLE);
            descriptionText.setText(Html.fromHtml(descriptionStr));
        } else {
            descriptionLayout.setVisibility(View.GONE);
        }

        String commentStr = exerciseSpecification.getComment();
        View commentLayout = findViewById(R.id.exercise_catalog_detail_comment_layout);
        // Uses the same visibility rule as the preparation section.
        if (commentStr != null && !commentStr.equalsIgnoreCase("null") && commentStr.length() > 10) {
            commentLayout.setVisibility(View.VISIBLE);
            commentText.setText(Html.fromHtml(commentStr));

        } else {
            commentLayout.setVisibility(View.GONE);
        }

        String executionStr = exerciseSpecification.getExecution();
        View executionLayout = findViewById(R.id.exercise_catalog_detail_execution_layout);
        // Uses the same visibility rule as the preparation section.
        if (executionStr != null && !executionStr.equalsIgnoreCase("null") && executionStr.length() > 10) {
            executionLayout.setVisibility(View.VISIBLE);
            executionText.setText(Html.fromHtml(executionStr));

        } else {
            executionLayout.setVisibility(View.GONE);
        }

        long specId = exerciseSpecification.getId();
        // When no target muscle is found, the body segment, sub body segment and target muscle
        // texts keep their layout values. The synergy list below is set in either case.
        Muscle targetMuscle = database.getMuscleDao().findTargetMuscle(specId);
        if (targetMuscle != null) {
            // Set bodysegment and subbodysegment texts
            SubBodySegment subBodySegment = targetMuscle.getSubBodySegment();
            // Requires the target muscle to have a sub body segment, and that segment to have a
            // body segment.
            subBodySegmentText.setText(subBodySegment.getName());

            bodySegmentText.setText(subBodySegment.getBodySegment().getName());

            // Set target muscle text
            targetMuscleText.setText(targetMuscle.getName());
        }
        // Add synergy muscles:
        synergyMusclesText.setText(database.getMuscleDao().getMuscleNames(specId));


        // Find the sensor position:
        SensorPosition pos = database.getSensorPositionDao().findMainPosition(exerciseSpecification);

        // A main position alone is not enough: an untrackable exercise shows the untrackable text
        // and hides the icon even when a position exists.
        if (pos != null && exerciseSpecification.isTrackable()) {
            sensorPositionText.setText(pos.getName());
            // CommonUtils picks the icon resource from the position id.
            sensorIcon.setImageResource(CommonUtils.getSensorPositionIcon(pos.getId()));
        } else {
            sensorPositionText.setText(getResources().getString(R.string.sensor_position_untrackable));
            sensorIcon.setVisibility(View.GONE);
        }

        // Set the force direction text:
        String forceDirection = ExerciseSpecificationHelper.getForceName(this, exerciseSpecification);
        // The force and mechanic labels come from ExerciseSpecificationHelper, with this activity
        // as the context for resources.
        forceDirectionText.setText(forceDirection);

        String mechanicType = ExerciseSpecificationHelper.getMechanicName(this, exerciseSpecification);
        mechanicText.setText(mechanicType);

        // The picture is loaded after the first global layout pass, once the view is laid out. The
        // listener removes itself there, so the load happens once.
        pictureView.getViewTreeObserver().addOnGlobalLayoutListener(new ExercisePictureLayoutListener(this));
        // The feedback screen uses exerciseSpecification and pictureView, which are both in place
        // by now.
        feedbackButton.setOnClickListener(new FeedbackClickListener(this));
    }

}
