/*
 * List item for a template workout. Both constructors inflate the template item layout into this
 * view and only then call bindViews, so the child views exist when they are bound.
 */
package de.bravovia.android.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import de.bravovia.android.R;

public class LayoutWorkoutPlannedTemplate extends WorkoutListItem {

	public LayoutWorkoutPlannedTemplate(final Context context) {
		super(context);
		inflateLayout(context);
	}

	private void inflateLayout(final Context context) {
		LinearLayout.inflate(context, R.layout.workout_listitem_template, this);
		bindViews();
	}

	public LayoutWorkoutPlannedTemplate(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		inflateLayout(context);
	}

}
