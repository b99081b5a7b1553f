/*
 * Click listener that does nothing; setting it makes a view clickable, so that view takes taps
 * itself.
 */
package de.bravovia.android.ui.screens.overlay.base;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    final BlurOverlayFragment overlay;

    NoOpClickListener(BlurOverlayFragment overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onClick(View v) {

    }
}
