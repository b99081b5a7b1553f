/*
 * Forwards a click on an exercise's "add set" row to the edit adapter's EditWorkoutInterface,
 * passing the exercise that the row was bound for.
 */
package de.bravovia.android.ui.exercisesets;

import android.view.View;

import de.bravovia.database.Exercise;

class AddSetClickListener implements View.OnClickListener {
  final EditExerciseSetsAdapter editAdapter;
  final Exercise exercise;

  AddSetClickListener(EditExerciseSetsAdapter editAdapter, Exercise exercise) {
    this.editAdapter = editAdapter;
    this.exercise = exercise;
  }

  @Override
  public void onClick(View view) {
    editAdapter.editWorkoutInterface.onAddSetRequested(exercise);
  }
}
