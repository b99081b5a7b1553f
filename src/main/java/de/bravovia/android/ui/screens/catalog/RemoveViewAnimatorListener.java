/*
 * Ties an overlay card's lifetime to its fly-out animation: the card becomes visible when the
 * animation starts and is removed from the fragment's overlay when it ends.
 */
package de.bravovia.android.ui.screens.catalog;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.view.View;

class RemoveViewAnimatorListener implements AnimatorListener {
	final ExerciseCardRunnable removal;
	final View view;

	RemoveViewAnimatorListener(final ExerciseCardRunnable removal,
			final View view) {
		this.removal = removal;
		this.view = view;
	}

	/**
	 * Nothing is needed here, because Animator also calls onAnimationEnd after a cancel, so the
	 * card is still removed.
	 */
	@Override
	public void onAnimationCancel(final Animator animation) {
	}

	@Override
	public void onAnimationEnd(final Animator animation) {
		removal.fragment.animationOverlay.removeView(view);
	}

	@Override
	public void onAnimationRepeat(final Animator animation) {
	}

	@Override
	public void onAnimationStart(final Animator animation) {
		view.setVisibility(View.VISIBLE);
	}
}
