/*
 * Forwards each animated float from MLRoundedImageView's progress animator to setProgressInt,
 * which stores it and redraws; the Float cast holds because the animator is built with ofFloat.
 */
package de.bravovia.android.ui.widgets;

import android.animation.ValueAnimator;

/**
 * Updates the progress in the MLRoundedImageView
 */
class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final MLRoundedImageView roundedImageView;

    ProgressUpdateListener(MLRoundedImageView roundedImageView) {
        this.roundedImageView = roundedImageView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        roundedImageView.setProgressInt((Float)animation.getAnimatedValue());
    }
}
