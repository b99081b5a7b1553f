/*
 * List row for a past workout. It inflates its layout, binds views, and on each refresh fills in
 * the date, start time, duration, exercise count, sync state and template icons. In summary mode
 * it also shows the template name and starts a LoadMetricsTask, which fills in calories, volume
 * and average MET. The helper listener and task classes read the package-private view and listener
 * fields directly.
 */
package de.bravovia.android.ui.layout;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.support.v4.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.bravovia.android.CommonUtils;
import de.bravovia.android.GlobalState;
import de.bravovia.android.R;
import de.bravovia.database.Workout;

import java.util.List;

public class WorkoutHistoryItemLayout extends WorkoutListItemLayout {

	private TextView dateText, timeText;
	private TextView durationText;
	private TextView numberExercisesText;
	private ImageView syncedIcon;
	private ImageView analyzeIcon;
	private ImageView templateIcon;
	private View dateLayout;
	private View summaryView;
	private TextView templateDescText;
	private boolean summaryMode;

	/**
	 * Package-private so that SetSelectedRunnable and LoadMetricsTask can update these views.
	 */
	TextView templateText;
	TextView caloriesText;
	TextView movedTonnesText;
	TextView speedText;
	private int transparentColor;
	private int semiTransparentColor;
	/**
	 * The row's click and long-click listeners read this without a null check, so it must be set
	 * before the row is clicked.
	 */
	WorkoutHistoryLayoutListener listener;
	GlobalState globalState = GlobalState.getInstance();
	private View editNameButton;

	public WorkoutHistoryItemLayout(final Context context) {
		super(context);
		LinearLayout.inflate(context, R.layout.workout_listitem_history, this);
		bindViews();
	}

	/**
	 * Returns a new task on each call, because an AsyncTask instance can be executed only once.
	 */
	private AsyncTask<Void, Void, Void> getLoadMetricsTask() {
		return new LoadMetricsTask(this);
	}

	@Override
	protected List<Pair<View, String>> getSharedElementsList() {
		// Adds the analyze and template icons, each paired with its transition name, to the
		// superclass's shared elements.
		List<Pair<View, String>> sharedElements = super.getSharedElementsList();
		final Resources r = getResources();
		sharedElements.add(new Pair<View, String>(analyzeIcon,
				r.getString(R.string.transition_workout_analyze_button)));

		sharedElements.add(new Pair<View, String>(templateIcon,
				r.getString(R.string.transition_workout_template_button)));
		return sharedElements;
	}

	public void setChangeNameEnabled(boolean enabled) {
		editNameButton.setVisibility(enabled ? VISIBLE : GONE);
	}

	/**
	 * @param summaryMode
	 *            the summaryMode to set
	 */
	public void setSummaryMode(final boolean summaryMode) {
		// Read only in refresh, so set it before refreshing. Turning it off does not hide a
		// summary that is already shown.
		this.summaryMode = summaryMode;
	}

	/**
	 * @param listener
	 *            the listener to set
	 */
	public void setWorkoutLayoutListener(final WorkoutHistoryLayoutListener listener) {
		this.listener = listener;
	}

	public void setupLayoutListeners(final Workout workout) {
		// Both listeners get this row as owner and as target; the long-click listener also carries
		// the given workout.
		setOnClickListener(new ItemClickListener(this, this));
		setOnLongClickListener(new ItemLongClickListener(this, this, workout));

		setClickable(true);
	}

	@Override
	protected void bindViews() {
		super.bindViews();
		dateText = (TextView) findViewById(R.id.workout_listitem_date_text);
		dateLayout = findViewById(R.id.history_workoutlayout_date);
		timeText = (TextView) findViewById(R.id.workout_listitem_time_text);
		timeText.setVisibility(View.VISIBLE);
		durationText = (TextView) findViewById(R.id.workout_listitem_duration_text);
		numberExercisesText = (TextView) findViewById(R.id.workout_listitem_numberexercises_text);
		syncedIcon = (ImageView) findViewById(R.id.workout_listitem_synced_image);
		analyzeIcon = (ImageView) findViewById(R.id.workout_list_item_analyze_icon);
		templateIcon = (ImageView) findViewById(R.id.workout_list_item_template_icon);
		summaryView = findViewById(R.id.workout_summary);
		caloriesText = (TextView) findViewById(R.id.workout_summary_calories_val);
		movedTonnesText = (TextView) findViewById(R.id.workout_summary_movedtonnes_val);
		speedText = (TextView) findViewById(R.id.workout_summary_speed_val);
		templateText = (TextView) findViewById(R.id.workout_summary_template_val);
		templateDescText = (TextView) findViewById(R.id.workout_summary_template_desc);
		editNameButton = findViewById(R.id.btn_edit_workout_name);
		editNameButton.setOnClickListener(new WorkoutHistoryClickListener(this));
		// The two date-area background colors are resolved once here and reused on each refresh.
		semiTransparentColor = getResources().getColor(R.color.bravovia_id_23_op_50);
		transparentColor = getResources().getColor(R.color.bravovia_id_20_transparent_50);

	}

	@Override
	public void refresh() {
		super.refresh();

		final Workout workout = getWorkout();

		final int numberExercises = workout.getPlannedExercises().size();

		numberExercisesText.setText(getResources().getQuantityString(R.plurals.numberExercises,
				numberExercises, numberExercises));

		dateText.setText(CommonUtils.formatRelativeDay(workout.getStartDate()));
		// Rows created from a template get the transparent date background; others get the
		// semi-transparent one.
		if (workout.getTemplate() != null)
			dateLayout.setBackgroundColor(transparentColor);
		else
			dateLayout.setBackgroundColor(semiTransparentColor);

		timeText.setText(CommonUtils.formatTime(workout.getStartDate()));

		final String minutesDisplay = CommonUtils.formatMinutes(workout.getWorkoutTime());

		final String unitMinute = getResources().getString(R.string.unit_minute);
		final String unitMinutes = getResources().getString(R.string.unit_minutes);
		// Example: a value that trims to "1" takes the singular minute unit, while "0" or "12"
		// take the plural.
		if (minutesDisplay.trim().equals("1"))
			durationText.setText(minutesDisplay + " " + unitMinute);
		else
			durationText.setText(minutesDisplay + " " + unitMinutes);

		// synced to the server
		if (workout.getPlatformID() != 0) {
			syncedIcon.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift.
			syncedIcon.setVisibility(View.INVISIBLE);
		}
		// template the current workout was created from
		final Workout refWorkout = getWorkout().getTemplate();
		// The analyze and template icons appear only when the workout has a template, and the
		// template icon's listener receives that template.
		if (refWorkout == null) {
			if (refWorkout == null) {
				analyzeIcon.setVisibility(GONE);
			}
		} else {
			analyzeIcon.setVisibility(View.VISIBLE);
			analyzeIcon.setOnClickListener(new WorkoutGraphsClickListener(this));
		}

		if (refWorkout != null) {
			templateIcon.setVisibility(View.VISIBLE);
			templateIcon.setOnClickListener(new WorkoutPreviewClickListener(this, refWorkout));
		} else
			templateIcon.setVisibility(View.GONE);

		if (summaryMode) {
			if (refWorkout != null) {
				templateText.setText(refWorkout.getName());
				templateText.setVisibility(View.VISIBLE);
				// After two seconds the template name view is set to selected through
				// SetSelectedRunnable.
				templateText.postDelayed(new SetSelectedRunnable(this), 2000);
				templateDescText.setVisibility(View.VISIBLE);
			} else {
				templateText.setVisibility(View.GONE);
				templateDescText.setVisibility(View.GONE);
			}
			summaryView.setVisibility(View.VISIBLE);
			// Metrics load again on each refresh in summary mode, and the task fills the summary
			// texts when it finishes.
			getLoadMetricsTask().execute();

		}
	}

	/**
	 * Callbacks for the row's click, long-click and workout actions.
	 */
	public interface WorkoutHistoryLayoutListener {

		void onItemClick(View view, WorkoutHistoryItemLayout item);

		void onItemLongClick(View view, WorkoutHistoryItemLayout item, Workout workout);

		void onWorkoutAction(View v, WorkoutHistoryItemLayout target, Workout workout);

	}
}
