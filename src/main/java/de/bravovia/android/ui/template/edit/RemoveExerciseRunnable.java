/*
 * Posted when an exercise is updated. On the UI thread it reloads that exercise's sets in the
 * adapter and then refreshes the template header.
 */
package de.bravovia.android.ui.template.edit;

import de.bravovia.database.Exercise;

class RemoveExerciseRunnable implements Runnable {
	final EditTemplateFragment fragment;
	final Exercise exercise;

	RemoveExerciseRunnable(final EditTemplateFragment editTemplateFragment, final Exercise aExercise) {
		fragment = editTemplateFragment;
		exercise = aExercise;
	}

	@Override
	public void run() {
		fragment.exerciseAdapter.updateExerciseSets(exercise);
		fragment.templateHeader.refresh();
	}
}
