/*
 * Displays one exercise in a workout list: picture, name and equipment, main sensor position, a
 * strength or cardio set header, and a collapsible summary of set count, volume and max load.
 * onFinishInflate looks up the child views and inflates both set headers once. bind then stores
 * the exercise, mode and listener and refreshes the info, headers and summary in that order.
 * Content clicks and long presses come in through overridden hooks and are passed to the
 * ExerciseListener.
 */
package de.bravovia.android.ui.layout;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import e.a.a.image.ImageLoader;
import de.bravovia.android.CommonUtils;
import de.bravovia.android.GlobalState;
import de.bravovia.android.R;
import de.bravovia.android.backend.StrengthAppController;
import de.bravovia.android.listener.ExerciseListener;
import de.bravovia.android.ui.screens.catalog.ActivityExerciseCatalogDetail;
import de.bravovia.common.enums.WorkoutMode;
import de.bravovia.common.log.AppLog;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Exercise;
import de.bravovia.database.ExerciseSpecification;
import de.bravovia.database.SensorPosition;
import de.bravovia.database.enums.CardioCountType;
import de.bravovia.database.enums.ExerciseType;
import de.bravovia.database.exercise.ExerciseSpecificationHelper;
import de.bravovia.database.metrics.ExerciseMetrics;

public class LayoutExerciseRow extends ExpandableOptionsView {

	private static final String TAG = LayoutExerciseRow.class.getSimpleName();

	public interface ExerciseLayoutListener {
		void onExerciseSelected(Exercise exercise);
	}

	private ImageView exercisePic;
	private View exerciseInfos;
	private TextView nameText;
	private ImageView expandButton;

	private ViewGroup setsHeaderContainer;
	private View strengthSetsHeader;
	private View cardioSetsHeader;


	private View summaryView;
	private TextView numberSetsText;
	private TextView volumeText;
	private TextView oneRmText;

	// cardio stuff / headers
	private TextView cardioCountText;


	// summary
	private View divider1;
	private View divider2;
	private View oneRmLayout;
	private View volumeLayout;

	private TextView equipmentText;
	private TextView sensorPosText;
	private ViewGroup sensorPosRow;

	private View deleteButton;
	private View changeSpecButton;

	private ImageView analyzeButton;


	// states
	private boolean changeExSpecEnabled;

	// logic

	Exercise exercise;

	private WorkoutMode mode;
	private ExerciseSpecification exerciseSpecification;
	/**
	 * Set once loadPicture has run from onSizeChanged; bind resets it to false when the
	 * specification object changes, so the next size change loads again.
	 */
	private boolean pictureLoaded;

	/**
	 * Set by bind; the content click, long press and onConnected all call it.
	 */
	ExerciseListener actionListener;

	/**
	 * Kept so a running rotation can be cancelled before a new expand or collapse starts.
	 */
	private ObjectAnimator rotationAnimator;

	ExerciseLayoutListener editListener;

	public LayoutExerciseRow(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}


	private void initInfoViews(){
		exerciseInfos = findViewById(R.id.exercise_infos);

		exercisePic = (ImageView) exerciseInfos.findViewById(R.id.routinemode_exerciseinfo_pic);

		nameText = (TextView) exerciseInfos.findViewById(R.id.exerciseinfo_name_text);
		equipmentText = (TextView) exerciseInfos.findViewById(R.id.exerciseinfo_equipment_text);
		sensorPosText = (TextView) exerciseInfos.findViewById(R.id.exerciseinfo_sensorpos_text);
		sensorPosRow = (ViewGroup) exerciseInfos.findViewById(R.id.exerciseinfo_sensor_pos_row);

		// INVISIBLE rather than GONE keeps the row's space reserved until updateSensorPosition
		// shows it.
		sensorPosRow.setVisibility(INVISIBLE);

		expandButton = (ImageView) exerciseInfos.findViewById(R.id.exerciseinfo_viewswitcher);

		// Marks both texts selected, which Android TextViews need for marquee scrolling; this must
		// come after their lookups above.
		setTextScrolling(true);
	}

	private void initSummaryViews(){
		summaryView = findViewById(R.id.exerciseinfo_summary_view);
		// Starts collapsed; setSummaryExpanded swaps it with the set header container.
		summaryView.setVisibility(GONE);
		numberSetsText = (TextView) summaryView.findViewById(R.id.exerciseinfo_number_sets);
		volumeText = (TextView) summaryView.findViewById(R.id.exerciseinfo_vol);
		oneRmText = (TextView) summaryView.findViewById(R.id.exerciseinfo_1rm);

		divider1 = summaryView.findViewById(R.id.divider1);
		divider2 = summaryView.findViewById(R.id.divider2);
		oneRmLayout = summaryView.findViewById(R.id.exerciseinfo_1rm_layout);
		volumeLayout = summaryView.findViewById(R.id.exerciseinfo_vol_layout);
	}

	private void initButtons(){
		deleteButton = findViewById(R.id.button_exercise_delete);
		deleteButton.setOnClickListener(new ExerciseRowFirstClickListener(this));
		changeSpecButton = findViewById(R.id.button_exercise_change_specification);
		changeSpecButton.setOnClickListener(new ExerciseRowSecondClickListener(this));
		analyzeButton = (ImageView) findViewById(R.id.exercise_analyze);
	}

	private void initSetHeaders(){

		LayoutInflater inflater = LayoutInflater.from(getContext());
		setsHeaderContainer = (ViewGroup) findViewById(R.id.exercise_sets_header_container);
		// Both headers are inflated without attaching, hidden, then added explicitly below;
		// updateSetHeaders later shows exactly one.
		cardioSetsHeader = inflater.inflate(R.layout.set_row_setinfo_header_cardio, setsHeaderContainer, false);
		cardioCountText = (TextView) cardioSetsHeader.findViewById(R.id.setinfo_count);


		cardioSetsHeader.setVisibility(GONE);

		strengthSetsHeader = inflater.inflate(R.layout.set_row_setinfo_header_strength, setsHeaderContainer, false);
		strengthSetsHeader.setVisibility(GONE);

		setsHeaderContainer.addView(cardioSetsHeader);
		setsHeaderContainer.addView(strengthSetsHeader);
	}

	private boolean isCardio(){
		// A missing specification counts as non-cardio, so such rows get the strength header and
		// an expandable summary.
		return exerciseSpecification != null && exerciseSpecification.getExerciseType() == ExerciseType.CARDIO;
	}

	private void loadPicture(){
		if (exerciseSpecification != null){
			ImageLoader.loadFile(ExerciseSpecificationHelper.getPictureFile(exerciseSpecification), exercisePic, R.drawable.no_pic);
		}
	}

	/**
	 * Each helper finds only its own views; all of them must run before bind, which uses every
	 * cached field.
	 */
	private void initViews() {
		initButtons();
		initInfoViews();
		initSetHeaders();
		initSummaryViews();

	}


	/**
	 * The set count is always shown. In EDIT_TEMPLATE the dividers, volume and max-load parts are
	 * hidden; otherwise cardio hides the expand button, and strength fills volume and max load
	 * from the exercise metrics.
	 */
	private void updateSummary() {
		numberSetsText.setText(String.valueOf(exercise.getSets().size()));

		if (mode == WorkoutMode.EDIT_TEMPLATE){
			divider1.setVisibility(GONE);
			divider2.setVisibility(GONE);
			oneRmLayout.setVisibility(GONE);
			volumeLayout.setVisibility(GONE);
		} else {
			ExerciseMetrics metrics = exercise.getMetrics();
			if (isCardio()){
				expandButton.setVisibility(GONE);
			} else {
				expandButton.setVisibility(VISIBLE);
				volumeText.setText(CommonUtils.formatWeightWithUnit(metrics.getTotalVolume()));
				oneRmText.setText(CommonUtils.formatWeightWithUnit((metrics.getMaxLoad())));
			}


		}

	}

	private void updateSetHeaders(){
		// For cardio the count column is labelled cadence when the count type is AVERAGE and steps
		// otherwise, the same split the cardio set rows use for their prefix.
		if (exerciseSpecification != null && exerciseSpecification.getExerciseType() == ExerciseType.CARDIO){
			cardioSetsHeader.setVisibility(VISIBLE);
			strengthSetsHeader.setVisibility(GONE);

			if (exerciseSpecification.getCardioCountType() == CardioCountType.AVERAGE){
				cardioCountText.setText(R.string.set_metric_cadence);
			} else {
				cardioCountText.setText(R.string.set_metric_steps);
			}

		} else {
			cardioSetsHeader.setVisibility(GONE);
			strengthSetsHeader.setVisibility(VISIBLE);
		}
	}


	@Override
	void onContentClick() {
		if (exerciseSpecification == null){
			actionListener.onExerciseSelected(exercise);
		}
	}

	@Override
	public void onContentLongPress() {
		// A long press on the content always asks the listener to delete this row's exercise.
		actionListener.onExerciseDeleteRequested(exercise);
	}

	/**
	 * Uses the globally tracked current activity and does nothing when there is none. With a
	 * specification it opens the catalog detail screen, passing the specification id under
	 * ex_spec_id; otherwise it requests selection as a content click would.
	 */
	public void onConnected() {
		Activity context = GlobalState.getInstance().getCurrentActivity();
		if (context != null) {
			if (exerciseSpecification != null) {
				Intent intent = new Intent(context, ActivityExerciseCatalogDetail.class);
				intent.putExtra("ex_spec_id", exerciseSpecification.getId());
				context.startActivity(intent);
			} else {
				actionListener.onExerciseSelected(exercise);
			}
		}
	}

	public void bindExerciseInfo(){
		// picture
		exercisePic.setOnClickListener(new ExerciseRowClickListener(this));
        ImageLoader.loadFile(ExerciseSpecificationHelper.getPictureFile(exerciseSpecification), exercisePic, R.drawable.no_pic);

		if (exerciseSpecification != null){
			analyzeButton.setVisibility(VISIBLE);
			String name = exerciseSpecification.getName();
			String equipment = "";
			try {
				// The name is cut at the first "(" and the equipment is the text up to the next
				// ")", so "Squat (Barbell)" gives equipment "Barbell". A name without "(" makes
				// split[1] throw, and the catch leaves the equipment empty.
				String[] split = name.split("\\(");
				name = split[0];
				equipment = split[1].split("\\)")[0];

			} catch (Exception e) {
				equipment = "";
			}
			nameText.setText(name);
			equipmentText.setText(equipment);
			// Queries the database for the specification's main sensor position on every bind.
			SensorPosition sensorPos = DatabaseHelper.getInstance().getSensorPositionDao().findMainPosition(exerciseSpecification);
			updateSensorPosition(sensorPos);
		} else {
			nameText.setText(R.string.exercise);
			equipmentText.setText(R.string.info_select_exercise);
			analyzeButton.setVisibility(GONE);
			updateSensorPosition(null);
		}
	}



    @Override
    public Object getDataObject() {
        return exercise;
    }

	public Exercise getExercise(){
        return exercise;
    }

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	/**
	 * The picture is loaded here at most once per specification, on the first size change after
	 * inflation or after bind switched specifications.
	 */
	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (!pictureLoaded){
			pictureLoaded = true;
			loadPicture();
		}
	}

    public void setAnalyzeClickListener(OnClickListener listener){
        analyzeButton.setOnClickListener(listener);
    }

    public void setChangeExSpecEnabled(final boolean enabled){
		changeExSpecEnabled = enabled;
	}

	public void setEditListener(final ExerciseLayoutListener editListener) {
		this.editListener = editListener;
	}

	public void setExerciseActive(final boolean active) {
		setBackgroundResource(active ? R.color.black_transparent_50 : android.R.color.transparent);
	}


	public void setExpandClickListener(final OnClickListener listener){
		expandButton.setOnClickListener(listener);
	}


	public void setTextScrolling(boolean enabled){
	    AppLog.verbose(TAG, "Scroll Texts: " + enabled);
	    nameText.setSelected(enabled);
	    equipmentText.setSelected(enabled);
	}

	/**
	 * Cardio rows are always forced collapsed without animation. Expanding shows the summary in
	 * place of the set headers and turns the expand button to 180 degrees; collapsing reverses
	 * both. A running rotation is cancelled first so two animators never drive the button at once.
	 */
	public void setSummaryExpanded(boolean expand, boolean animate) {
	    if (isCardio()){
	        expand = false;
	        animate = false;
	    }
	    if (rotationAnimator != null) {
			rotationAnimator.cancel();
		}
		final float fromRotation;
		final float toRotation;
		if (expand) {
			summaryView.setVisibility(VISIBLE);
			setsHeaderContainer.setVisibility(GONE);
			fromRotation = 0;
			toRotation = 180;
		} else {
			summaryView.setVisibility(GONE);
			setsHeaderContainer.setVisibility(VISIBLE);
			fromRotation = 180;
			toRotation = 0;
		}

        if (animate){
            // Animates the rotation property from the opposite angle, so expanding goes 0 to 180
            // and collapsing 180 to 0.
            rotationAnimator = ObjectAnimator.ofFloat(expandButton,  "rotation", fromRotation, toRotation);
            rotationAnimator.start();
        } else {
            expandButton.setRotation(toRotation);
        }
	}


	@Override
	public void collapse() {
		deleteButton.setVisibility(isDeleteEnabled() ? VISIBLE : GONE);
		changeSpecButton.setVisibility(changeExSpecEnabled ? VISIBLE : GONE);
		analyzeButton.setVisibility(isAnalyzeEnabled() ? VISIBLE : GONE);
	}


	public void bind(final Exercise exercise, final WorkoutMode routineMode, final ExerciseListener listener) {
		mode = routineMode;
		this.exercise = exercise;
        ExerciseSpecification newExSpec = exercise.getExerciseSpecification();
        // Compares by reference, so any different specification object resets pictureLoaded, even
        // one with the same id.
        if (exerciseSpecification != newExSpec){
            pictureLoaded = false;
        }
		exerciseSpecification = newExSpec;


		actionListener = listener;
		// The info is refreshed first, then the headers, then the summary; all three read the mode
		// and specification stored above.
		bindExerciseInfo();
		updateSetHeaders();
		updateSummary();
	}



	/**
	 * A null position hides the row. The sensor colour is applied only in FREE and ROUTINE, so in
	 * other modes the text keeps whatever colour it already has.
	 */
	private void updateSensorPosition(final SensorPosition sensorPos){
		if (sensorPos != null) {
			sensorPosText.setText(sensorPos.getName());
			if (mode == WorkoutMode.FREE || mode == WorkoutMode.ROUTINE) {
				int sensorColor = StrengthAppController.getInstance().getSensorColor(getContext(), sensorPos);
				sensorPosText.setTextColor(sensorColor);
			}
			sensorPosRow.setVisibility(VISIBLE);
		} else {
			sensorPosRow.setVisibility(INVISIBLE);
		}
	}




}
