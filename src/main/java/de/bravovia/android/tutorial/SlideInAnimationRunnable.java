/*
 * Slides a tutorial container up into place: it is pushed down by its first child's height, then
 * animated back to zero over 500 ms with an accelerating curve.
 */
package de.bravovia.android.tutorial;

import android.animation.ObjectAnimator;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;

class SlideInAnimationRunnable implements Runnable {

    final TutorialOverlay tutorial;
    final ViewGroup container;

    SlideInAnimationRunnable(TutorialOverlay tutorial, ViewGroup container) {
        this.tutorial = tutorial;
        this.container = container;
    }

    @Override
    public void run() {

        container.setTranslationY(container.getChildAt(0).getHeight()); //needs to be executed on ui thread!

        // A running animation is cancelled first, so the old animator stops before the field is
        // replaced.
        if (tutorial.animator != null) {
            tutorial.animator.cancel();
        }

        tutorial.animator = ObjectAnimator.ofFloat(container, "translationY", 0);
        tutorial.animator.setInterpolator(new AccelerateInterpolator());
        tutorial.animator.setDuration(500);
        tutorial.animator.addListener(tutorial);

        tutorial.removeOnEnd = true;

        tutorial.animator.start();
    }
}
