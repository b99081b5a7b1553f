/*
 * Passes a row click to the row's action listener by calling isExerciseSelected with the row's
 * exercise.
 */
package de.bravovia.android.ui.layout;

import android.view.View;

class ExerciseRowSecondClickListener implements View.OnClickListener {
	final LayoutExerciseRow row;

	ExerciseRowSecondClickListener(LayoutExerciseRow row) {
		this.row = row;
	}

	@Override
	public void onClick(View v) {
		row.actionListener.isExerciseSelected(row.exercise);
	}
}
