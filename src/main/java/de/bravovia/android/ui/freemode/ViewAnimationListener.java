/*
 * Lifts the owner fragment's root view to translation Z 100 while an animation runs, then puts the
 * earlier value back on end or cancel; with enabled false it does nothing.
 */
package de.bravovia.android.ui.freemode;

import android.animation.Animator;
import android.support.v4.view.ViewCompat;

class ViewAnimationListener implements Animator.AnimatorListener {
    final AbstractFragment owner;
    final boolean enabled;

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    /**
     * Holds the translation Z read at animation start, not an alpha.
     */
    private float savedAlpha;

    ViewAnimationListener(AbstractFragment owner, boolean enabled) {
        this.owner = owner;
        this.enabled = enabled;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Android also calls onAnimationEnd after a cancel, so the restore runs twice with the
        // same value.
        if (owner.getView() != null && enabled)
            ViewCompat.setTranslationZ(owner.getView(), savedAlpha);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (owner.getView() != null && enabled)
            ViewCompat.setTranslationZ(owner.getView(), savedAlpha);
    }

    @Override
    public void onAnimationStart(Animator arg0) {
        if (owner.getView() != null && enabled) {
            savedAlpha = ViewCompat.getTranslationZ(owner.getView());
            ViewCompat.setTranslationZ(owner.getView(), 100);
        }
    }
}
