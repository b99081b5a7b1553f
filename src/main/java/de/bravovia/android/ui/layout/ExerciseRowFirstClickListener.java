/*
 * Hands a row click to the row's edit listener together with the row's exercise; clicks are
 * ignored while no listener is set.
 */
package de.bravovia.android.ui.layout;

import android.view.View;

class ExerciseRowFirstClickListener implements View.OnClickListener {
	final LayoutExerciseRow row;

	ExerciseRowFirstClickListener(LayoutExerciseRow row) {
		this.row = row;
	}

	@Override
	public void onClick(View v) {
		if (row.editListener != null) {
			row.editListener.onExerciseSelected(row.exercise);
		}
	}
}
