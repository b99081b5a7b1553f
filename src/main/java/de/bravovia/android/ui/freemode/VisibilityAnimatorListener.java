/*
 * Tells the owner's visibility listener the fixed visible value once an animation ends, then logs
 * it; start, repeat and cancel events are ignored.
 */
package de.bravovia.android.ui.freemode;

import android.animation.Animator;

import de.bravovia.common.log.AppLog;

class VisibilityAnimatorListener implements Animator.AnimatorListener {
    final AbstractFragment owner;
    final boolean visible;

    VisibilityAnimatorListener(AbstractFragment owner, boolean visible) {

        this.owner = owner;
        this.visible = visible;
    }

    @Override
    public void onAnimationCancel(Animator arg0) {

    }

    @Override
    public void onAnimationEnd(Animator arg0) {
        // Android calls onAnimationEnd after a cancel too, so a canceled animation still reports
        // the new visibility.
        if (owner.visibilityListener != null) {
            owner.visibilityListener.onVisibilityChanged(visible);
        }

        AppLog.debug(owner.getLogTag(), "OnVisibilityChanged: isVisible: " + visible);

    }

    @Override
    public void onAnimationRepeat(Animator arg0) {

    }

    @Override
    public void onAnimationStart(Animator arg0) {

    }
}
