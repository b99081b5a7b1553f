/*
 * Builds a vertical view for one exercise: a name line, a hidden details line, then one SetView
 * per set in the order getSets returns them. The SetViews are kept in a list so that findSetView
 * and refresh can reach them later. Click handling is handed on only when the context implements
 * SetView.SetViewListener.
 */
package de.bravovia.android.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.bravovia.android.database.Exercise;
import de.bravovia.android.database.ExerciseSpecification;
import de.bravovia.android.database.Set;
import de.bravovia.android.styling.LockableScrollView;
import de.bravovia.common.enums.WorkoutMode;

import java.util.ArrayList;
import java.util.List;

/**
 * An exercise with one SetView per set. Set clicks go to the context when it is a
 * SetView.SetViewListener.
 */
public class ExerciseLayout extends LinearLayout {

	private final Exercise exercise;
	private final TextView detailsView;
	private final List<SetView> setViews = new ArrayList<SetView>();

	public ExerciseLayout(Context context, LayoutInflater inflater, Exercise exercise, LockableScrollView scrollView,
			WorkoutMode mode, FrameLayout rootLayout) {
		super(context);
		this.exercise = exercise;
		setOrientation(VERTICAL);

		TextView nameView = new TextView(context);
		ExerciseSpecification specification = exercise.getExerciseSpecification();
		// The name comes from the specification, or from the planned exercise when no
		// specification is linked.
		nameView.setText(specification != null ? specification.getName() : exercise.getPlannedExercise().getName());
		addView(nameView);

		detailsView = new TextView(context);
		detailsView.setVisibility(View.GONE);
		addView(detailsView);

		// Without a listener, the SetViews get no click handler at all.
		SetView.SetViewListener listener = context instanceof SetView.SetViewListener
				? (SetView.SetViewListener) context : null;
		for (Set set : exercise.getSets()) {
			SetView setView = new SetView(context, set, listener);
			setViews.add(setView);
			addView(setView);
		}
	}

	public Exercise getExercise() {
		return exercise;
	}

	public SetView findSetView(Set set) {
		for (SetView setView : setViews) {
			// Set.equals compares local ids, so a reloaded copy of the same set still finds its
			// view.
			if (setView.getSet().equals(set)) {
				return setView;
			}
		}
		return null;
	}

	public void refresh() {
		for (SetView setView : setViews) {
			setView.refresh();
		}
	}

	/**
	 * Shows how the exercise specification is prepared and done.
	 */
	public void showSpecificationDetails() {
		ExerciseSpecification specification = exercise.getExerciseSpecification();
		if (specification == null) {
			return;
		}
		// Only the preparation text is shown. With no specification, the line stays hidden.
		detailsView.setText(specification.getPreparation());
		detailsView.setVisibility(View.VISIBLE);
	}
}
