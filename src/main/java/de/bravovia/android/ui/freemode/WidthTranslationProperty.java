/*
 * Animates horizontal translation as a fraction of the view's width and resets alpha to 1 on every
 * set.
 */
package de.bravovia.android.ui.freemode;

import android.util.Property;
import android.view.View;

class WidthTranslationProperty extends Property<View, Float> {
    final AbstractFragment owner;

    WidthTranslationProperty(AbstractFragment owner, Class<Float> type, String name) {
        super(type, name);
        this.owner = owner;
    }

    @Override
    public Float get(View object) {
        // Unmeasured views report 0, the resting position.
        if (object.getWidth() <= 0)
            return 0f;

        return object.getTranslationX() / object.getWidth();
    }

    @Override
    public void set(View object, Float value) {
        // set scales by the measured width while get divides by getWidth; for example, width 300
        // and value -1 give translationX -300.
        int width = object.getMeasuredWidth();

        if (width <= 0)
            object.setAlpha(1f);
        else {
            object.setAlpha(1f);
            object.setTranslationX(width * value);
        }
    }
}
