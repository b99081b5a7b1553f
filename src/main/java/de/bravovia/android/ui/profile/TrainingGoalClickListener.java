/*
 * Cycles the profile's training goal on click: it stores the next goal, then flips goalContainer
 * in two phases while its gradient blends from the old goal's colors to the new ones.
 * ColorTransitionUpdateListener and TransitionAnimatorListener share goalAnimationProgress,
 * goalDrawable and goalContainer through the fragment to drive both phases on one animator.
 */
package de.bravovia.android.ui.profile;

import android.animation.ValueAnimator;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import de.bravovia.database.enums.TrainingGoal;

/*package*/ class TrainingGoalClickListener implements View.OnClickListener {
    final ProfileFragment profileFragment;

    /*package*/ TrainingGoalClickListener(ProfileFragment profileFragment) {
        this.profileFragment = profileFragment;
    }

    @Override
    public void onClick(View v) {
        TrainingGoal nextGoal = profileFragment.trainingGoal.getNextTrainingGoal();
        // A null next goal leaves both the screen and the stored goal unchanged.
        if (nextGoal != null) {
            int[] endColors = new int[2];
            int[] resultColors = new int[2];
            int[] startColors = new int[2];
            endColors[0] = nextGoal.getFirstColor();
            endColors[1] = nextGoal.getSecondColor();
            // Start colors must be read here, before trainingGoal is replaced on the next line.
            startColors[0] = profileFragment.trainingGoal.getFirstColor();
            startColors[1] = profileFragment.trainingGoal.getSecondColor();
            profileFragment.trainingGoal = nextGoal;
            profileFragment.userManager.setLongTermGoal(profileFragment.trainingGoal);
            profileFragment.goalDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, startColors);
            profileFragment.goalGradient.setBackground(profileFragment.goalDrawable);

            // Progress 0 marks the first phase, and the pivot at the bottom edge makes the
            // container tip back around that edge.
            profileFragment.goalAnimationProgress = 0;
            profileFragment.goalContainer.setPivotY(profileFragment.goalContainer.getHeight());
            ValueAnimator animator = ValueAnimator.ofFloat(0f, -1f);
            animator.setDuration(300);
            animator.addUpdateListener(new ColorTransitionUpdateListener(this, resultColors, startColors, endColors));
            animator.addListener(new TransitionAnimatorListener(this));
            animator.start();
        }
    }
}
