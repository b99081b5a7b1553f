/*
 * Completes the removal of an exercise once its shrink animation ends or is cancelled: it drops
 * the exercise's list state, removes the exercise from the adapter's list and refreshes the view.
 * A flag makes the removal run only once, even when a cancel is followed by an end.
 */
package de.bravovia.android.ui.exercisesets;

import android.animation.Animator;

import de.bravovia.database.Exercise;

class ExerciseRemoveAnimatorListener implements Animator.AnimatorListener {
  final ExerciseSetsAdapter adapter;
  final Exercise exercise;
  private boolean removed;

  ExerciseRemoveAnimatorListener(ExerciseSetsAdapter adapter, Exercise exercise) {
    this.adapter = adapter;
    this.exercise = exercise;
  }

  private void removeExercise() {
    if (removed) {
      return;
    }
    removed = true;
    adapter.exerciseStates.delete(exercise.getId());
    adapter.exercises.remove(exercise);
    adapter.notifyDataSetChanged();
  }

  @Override
  public void onAnimationCancel(Animator animation) {
    removeExercise();
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    removeExercise();
  }

  @Override
  public void onAnimationRepeat(Animator animation) {
  }

  @Override
  public void onAnimationStart(Animator animation) {
  }
}
