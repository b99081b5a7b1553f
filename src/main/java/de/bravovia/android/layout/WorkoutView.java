/*
 * Shows a workout's name and its start date and time in two stacked text lines. setWorkout only
 * stores the workout, and the text changes when update() runs. setWorkout must therefore come
 * first, or update fails on a null workout.
 */
package de.bravovia.android.layout;

import android.content.Context;
import android.text.format.DateUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.bravovia.android.database.Workout;

/**
 * Header of a recorded workout: its name and start date.
 */
public class WorkoutView extends LinearLayout {

	private final TextView nameView;
	private final TextView dateView;
	private Workout workout;
	private LinearLayout container;

	public WorkoutView(Context context, LinearLayout container) {
		super(context);
		this.container = container;
		setOrientation(VERTICAL);
		nameView = new TextView(context);
		dateView = new TextView(context);
		addView(nameView);
		addView(dateView);
	}

	public void setWorkout(Workout workout) {
		this.workout = workout;
	}

	public void setContainer(LinearLayout container) {
		this.container = container;
	}

	public void update() {
		nameView.setText(workout.getName());
		Long startDate = workout.getStartDate();
		// A missing start date leaves the date line empty. The value is formatted as epoch
		// milliseconds.
		dateView.setText(startDate == null ? "" : DateUtils.formatDateTime(getContext(), startDate,
				DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
	}
}
