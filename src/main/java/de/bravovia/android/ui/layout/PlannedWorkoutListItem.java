/*
 * List row for a planned workout. It inflates its own layout, hides the plan button and binds its
 * views. On refresh it adds a relative-day label, taken from the workout's schedule start, or from
 * the workout's start date when there is no schedule.
 */
package de.bravovia.android.ui.layout;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.bravovia.android.CommonUtils;
import de.bravovia.android.R;
import de.bravovia.common.log.AppLog;
import de.bravovia.database.Schedule;
import de.bravovia.database.Workout;

/**
 * Workout-List item layout for planned workouts
 * 
 */
public class PlannedWorkoutListItem extends WorkoutListItem {

	/**
	 * Label Text for displaying date
	 */
	private TextView dateText;

	public PlannedWorkoutListItem(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {

		// Inflated into this item itself, so findViewById below finds the children.
		LinearLayout.inflate(context, R.layout.workout_listitem_planned, this);
		
		View planButton = findViewById(R.id.workout_listitem_plan_button);
		
		// Planned button not required here
		planButton.setVisibility(View.GONE);
		
		// Must follow inflation. The override calls super first, so WorkoutListItem binds its
		// views and collapses the options before dateText is bound.
		this.bindViews();
	}

	@Override
	public void refresh() {
		super.refresh();

		// refresh expects getWorkout to be non-null, since super.refresh uses it too.
		Workout workout = this.getWorkout();

		long startTime;
		Schedule schedule = workout.getSchedule();

		// Schedule should always be set for planned workouts
		if (schedule != null) {
			startTime = schedule.getStart();

		} else {
			AppLog.debug("WorkoutLayout", "No Schedule set for planned workout with ID " + workout.getId());
			// The fallback keeps the date label filled even without a schedule.
			startTime = workout.getStartDate();
		}

		dateText.setText(CommonUtils.formatRelativeDay(startTime));
	}

	@Override
	public void bindViews() {
		super.bindViews();
		dateText = (TextView) findViewById(R.id.workout_listitem_date_text);

	}

}
