/*
 * Steps the repetitions field by one: a click on the stored plus view adds 1, a click on any other
 * view subtracts 1, through applyStep with plain formatting.
 */
package de.bravovia.android.ui.screens.overlay.base;

import android.view.View;

class RepsStepClickListener implements View.OnClickListener {
    final AddSetsOverlay overlay;
    final View view;

    RepsStepClickListener(AddSetsOverlay overlay, View view) {
        this.overlay = overlay;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        int factor = v.equals(this.view)?1:-1;
        overlay.applyStep(overlay.repsInput, null, factor);
    }
}
