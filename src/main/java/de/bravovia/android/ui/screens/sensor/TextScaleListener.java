/*
 * Applies each value of a ValueAnimator as both the horizontal and vertical scale of one TextView,
 * so the text grows or shrinks evenly.
 */
package de.bravovia.android.ui.screens.sensor;

import android.animation.ValueAnimator;
import android.widget.TextView;

class TextScaleListener implements ValueAnimator.AnimatorUpdateListener {

    final SensorInfoFragment owner;
    final TextView view;

    TextScaleListener(SensorInfoFragment owner, TextView view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The cast needs an animator of floats; one that animates ints would throw
        // ClassCastException.
        float v = (float) valueAnimator.getAnimatedValue();
        view.setScaleX(v);
        view.setScaleY(v);
    }
}
