/*
 * Finishes removing a set row after its shrink animator ends or is cancelled. It drops the set's
 * list state, removes the set from its exercise's list in the adapter, closes the row's options
 * without animation and refreshes the list. A flag keeps this to a single run when a cancel is
 * followed by an end.
 */
package de.bravovia.android.ui.exercisesets;

import android.animation.Animator;

import de.bravovia.android.ui.layout.SetLayout;
import de.bravovia.database.Set;

import java.util.List;

class SetRemoveAnimatorListener implements Animator.AnimatorListener {
  final ExerciseSetsAdapter adapter;
  final Set set;
  final SetLayout rowLayout;
  private boolean removed;

  SetRemoveAnimatorListener(ExerciseSetsAdapter adapter, Set set, SetLayout rowLayout) {
    this.adapter = adapter;

    this.set = set;
    this.rowLayout = rowLayout;
  }

  private void removeSet() {
    if (removed) {
      return;
    }
    removed = true;
    adapter.setStates.delete(set.getId());
    adapter.setsByExercise.get(set.getExercise().getId()).remove(set);
    rowLayout.animateOptions(false, false);
    adapter.notifyDataSetChanged();
  }

  @Override
  public void onAnimationCancel(Animator animation) {
    removeSet();
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    removeSet();
  }

  @Override
  public void onAnimationRepeat(Animator animation) {
  }

  @Override
  public void onAnimationStart(Animator animation) {
  }
}
