/*
 * Runs the given Runnable, if any, when the grow-in show animation ends. Start and repeat events
 * are ignored, and the owner reference is only stored.
 */
package de.bravovia.android.ui.layout;

import android.view.animation.Animation;

class FragmentShowAnimationListener implements Animation.AnimationListener {
    final AnimationHelper owner;
    final Runnable endAction;

    FragmentShowAnimationListener(AnimationHelper owner, Runnable action) {
        this.owner = owner;
        this.endAction = action;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (endAction != null)
            endAction.run();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
