/*
 * Opens the exercise history graphs screen when an exercise's analyze control is clicked. The
 * activity is started from the adapter's current global context, with the exercise id passed as
 * the "exercise_id" extra.
 */
package de.bravovia.android.ui.exercisesets;

import android.content.Intent;
import android.view.View;

import de.bravovia.android.ui.screens.history.ActivityHistoryExerciseGraphs;
import de.bravovia.database.Exercise;

class AnalyzeClickListener implements View.OnClickListener {
  final ExerciseSetsAdapter adapter;
  final Exercise exercise;

  AnalyzeClickListener(ExerciseSetsAdapter adapter, Exercise exercise) {
    this.adapter = adapter;
    this.exercise = exercise;
  }

  @Override
  public void onClick(View view) {
    Intent intent = new Intent(adapter.globalState.getCurrentContext(), ActivityHistoryExerciseGraphs.class);
    intent.putExtra("exercise_id", exercise.getId());
    adapter.globalState.getCurrentContext().startActivity(intent);
  }
}
