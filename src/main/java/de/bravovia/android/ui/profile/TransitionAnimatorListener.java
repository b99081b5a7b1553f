/*
 * Chains the second phase of the goal flip onto the same animator when the first phase ends.
 */
package de.bravovia.android.ui.profile;

import android.animation.Animator;
import android.animation.ValueAnimator;

/*package*/ class TransitionAnimatorListener implements Animator.AnimatorListener {
    final TrainingGoalClickListener trainingGoalClickListener;

    TransitionAnimatorListener(TrainingGoalClickListener trainingGoalClickListener) {
        this.trainingGoalClickListener = trainingGoalClickListener;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ValueAnimator animator = (ValueAnimator) animation;
        // Only the end of phase 0 acts. After the second run progress is already 1, so the
        // animation stops there.
        if (trainingGoalClickListener.profileFragment.goalAnimationProgress == 0) {
            // The pivot moves to the top edge and the new goal is applied while the container is
            // turned 90 degrees away. The values are then reversed to run from 1 to 0, so the
            // container swings back into place.
            trainingGoalClickListener.profileFragment.goalContainer.setPivotY(0);
            trainingGoalClickListener.profileFragment.goalAnimationProgress++;
            trainingGoalClickListener.profileFragment.applyGoal(trainingGoalClickListener.profileFragment.trainingGoal, false);
            animator.setFloatValues(1f, 0f);
            trainingGoalClickListener.profileFragment.goalContainer.post(new StartAnimatorRunnable(this, animator));
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
