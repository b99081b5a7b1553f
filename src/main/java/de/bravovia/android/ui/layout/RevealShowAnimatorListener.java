/*
 * Runs the end action when a circular reveal finishes. A cancel runs it at once and sets
 * cancelled, so the onAnimationEnd that follows a cancel does not run it a second time.
 */
package de.bravovia.android.ui.layout;

import android.animation.Animator;

class RevealShowAnimatorListener implements Animator.AnimatorListener {
    final AnimationHelper owner;
    final Runnable endAction;
    private boolean cancelled;

    RevealShowAnimatorListener(AnimationHelper owner, Runnable action) {
        this.owner = owner;
        this.endAction = action;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Cleared on start so that a restarted reveal runs its action on a normal end.
        cancelled = false;
    }


    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
        if (endAction != null)
            endAction.run();

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }


    @Override
    public void onAnimationEnd(Animator animation) {
        if (endAction != null && !cancelled)
        endAction.run();
    }

}
