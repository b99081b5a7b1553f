/*
 * Per-frame step of the two-phase training-goal flip: it moves and tilts goalContainer from the
 * animated value and blends the goal gradient's two colors from startColors toward endColors.
 */
package de.bravovia.android.ui.profile;

import android.animation.ValueAnimator;

import app.common.util.graphics.ColorUtils;

/*package*/ class ColorTransitionUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final TrainingGoalClickListener trainingGoalClickListener;

    /**
     * Two-slot scratch array, overwritten on every frame and then handed to the fragment's current
     * goalDrawable.
     */
    final int[] resultColors;

    final int[] startColors;

    final int[] endColors;

    /*package*/ ColorTransitionUpdateListener(
            TrainingGoalClickListener trainingGoalClickListener,
            int[] resultColors, int[] startColors, int[] endColors) {
        this.trainingGoalClickListener = trainingGoalClickListener;
        this.resultColors = resultColors;
        this.startColors = startColors;
        this.endColors = endColors;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        float rotation = (float) animator.getAnimatedValue();
        float progress = animator.getAnimatedFraction();
        // The value runs from 0 to -1 in the first phase and from 1 to 0 in the second, so the
        // container slides up by its full height while turning 90 degrees, then returns from
        // below.
        float translation = rotation * trainingGoalClickListener.profileFragment.goalContainer.getHeight();
        trainingGoalClickListener.profileFragment.goalContainer.setTranslationY(translation);
        trainingGoalClickListener.profileFragment.goalContainer.setRotationX(-90f * rotation);
        // Each phase covers half of the blend: phase 0 maps fraction 0..1 to 0..0.5 and phase 1
        // maps it to 0.5..1, so halfway through phase 1 the blend is 0.5 + 0.25 = 0.75.
        resultColors[0] = ColorUtils.interpolateColor(startColors[0],
                endColors[0], (trainingGoalClickListener.profileFragment.goalAnimationProgress * 0.5f) +
                        (0.5f * progress),
                true);
        resultColors[1] = ColorUtils.interpolateColor(
                startColors[1], endColors[1], (trainingGoalClickListener.profileFragment.goalAnimationProgress *
                        0.5f) +
                        (0.5f * progress),
                true);
        trainingGoalClickListener.profileFragment.goalDrawable.setColors(resultColors);
    }
}
