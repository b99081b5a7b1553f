/*
 * Completes a circular-reveal hide. On end or cancel it sets the view GONE unless keepVisible is
 * set, then runs the end action. The finished flag makes this happen once per run, because a
 * cancelled Animator reports cancel and then end.
 */
package de.bravovia.android.ui.layout;

import android.animation.Animator;
import android.view.View;

class RevealHideAnimatorListener implements Animator.AnimatorListener {
    final AnimationHelper owner;
    final boolean keepVisible;
    final View view;
    final Runnable endAction;
    private boolean finished;

    RevealHideAnimatorListener(AnimationHelper owner, boolean keepVisible, View v, Runnable action) {
        this.owner = owner;
        this.keepVisible = keepVisible;
        this.view = v;
        this.endAction = action;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Reset on each start so that a restarted animator can finish again.
        finished = false;
    }


    @Override
    public void onAnimationCancel(Animator animation) {
        if (finished)
            return;
        finished = true;
        if (!keepVisible)
            view.setVisibility(View.GONE);
        if (endAction != null)
            endAction.run();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }


    @Override
    public void onAnimationEnd(Animator animation) {
        if (finished)
            return;
        finished = true;
        if (!keepVisible)
            view.setVisibility(View.GONE);
        if (endAction != null)
            endAction.run();
    }

}
