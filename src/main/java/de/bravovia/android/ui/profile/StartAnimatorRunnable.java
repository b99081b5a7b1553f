/*
 * Starts the goal-flip animator for its second phase once this posted runnable is taken from
 * goalContainer's message queue, which happens after the first phase's end callback has returned.
 */
package de.bravovia.android.ui.profile;

import android.animation.ValueAnimator;

/*package*/ class StartAnimatorRunnable implements Runnable {
    final TransitionAnimatorListener animatorListener;

    final ValueAnimator animator;

    StartAnimatorRunnable(TransitionAnimatorListener animatorListener, ValueAnimator animator) {
        this.animatorListener = animatorListener;
        this.animator = animator;
    }

    @Override
    public void run() {
        animator.start();
    }
}
