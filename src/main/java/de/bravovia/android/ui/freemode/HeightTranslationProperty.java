/*
 * Animates a view's vertical translation as a fraction of its height, so 1 means shifted down by
 * one full height; each set also forces alpha back to 1.
 */
package de.bravovia.android.ui.freemode;

import android.util.Property;
import android.view.View;

class HeightTranslationProperty extends Property<View, Float> {
    final AbstractFragment owner;

    HeightTranslationProperty(AbstractFragment owner, Class<Float> type, String name) {
        super(type, name);
        this.owner = owner;
    }

    @Override
    public Float get(View object) {
        // Without a measured height the view reports 1, the fully shifted position.
        if (object.getHeight() <= 0)
            return 1f;

        return object.getTranslationY() / object.getHeight();
    }

    @Override
    public void set(View object, Float value) {
        int height = object.getHeight();

        // With no height the translation is left untouched; for example, height 200 and value 0.5
        // give translationY 100.
        if (height <= 0)
            object.setAlpha(1f);
        else {
            object.setAlpha(1f);
            object.setTranslationY(height * value);
        }
    }
}
