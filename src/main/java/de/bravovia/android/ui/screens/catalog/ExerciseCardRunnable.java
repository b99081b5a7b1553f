/*
 * Finishes an exercise card on the catalog's animation overlay. It finds the overlay card tagged
 * with the specification id, then either shrinks and flies it toward the top right while counting
 * one more use of the spec, or removes it at once and shows a toast. It shares the fragment's
 * overlay and added-view list with RemoveViewAnimatorListener.
 */
package de.bravovia.android.ui.screens.catalog;

import android.view.View;
import android.widget.Toast;

import de.bravovia.database.ExerciseSpecification;

class ExerciseCardRunnable implements Runnable {
	final WorkoutBuilderExerciseCatalogFragment fragment;
	final ExerciseSpecification specification;
	final boolean animate;
	ExerciseCardRunnable(
			final WorkoutBuilderExerciseCatalogFragment fragment,
			final ExerciseSpecification spec, final boolean animate) {
		this.fragment = fragment;
		this.specification = spec;
		this.animate = animate;
	}

	@Override
	public void run() {
		final Long id = specification.getId();
		View cardView = null;
		for (final View view : fragment.addedOverlayViews) {
			if (view.getTag().equals(id)) {
				cardView = view;
				break;
			}
		}
		// When no card carries this id, all overlay views and the tracking list are cleared and
		// nothing is counted.
		if (cardView == null) {
			fragment.animationOverlay.removeAllViews();
			fragment.addedOverlayViews.clear();
			return;
		}
		fragment.addedOverlayViews.remove(cardView);

		if (animate) {
			fragment.resetButtonColor();
			final int counter = fragment.specCounts.get(id, 0);
			fragment.specCounts.put(id, counter + 1);

			fragment.refreshCurrentFragment();

			// Passing 0 means MeasureSpec UNSPECIFIED, so the card reports its natural size.
			// Example: an overlay 1000 wide and a 400×200 card end at x 1000 − 240 = 760 and y
			// −80.
			cardView.measure(0, 0);
			final float scale = 0.2f;
			cardView.animate()
					.scaleX(scale)
					.scaleY(scale)
					.alpha(0.05f)
					.x(fragment.animationOverlay.getWidth() - cardView.getMeasuredWidth()
							* 0.6f)
					.y(0 - cardView.getMeasuredHeight() * (1.0f * 0.8f) / 2)
					.setDuration(700)
					.setListener(
							new RemoveViewAnimatorListener(ExerciseCardRunnable.this,
									cardView));
		} else {
			// Cancelling the earlier toast keeps repeated taps from queuing messages.
			fragment.animationOverlay.removeView(cardView);
			if (fragment.toast != null) {
				fragment.toast.cancel();
			}
			fragment.toast = Toast.makeText(fragment.getActivity(),
					"Already your last Exercise", Toast.LENGTH_LONG);
			fragment.toast.show();
		}
	}
}
