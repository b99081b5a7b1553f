/*
 * Copies a tapped value view's text into the load field, moves focus on from the load field, and
 * confirms right away when the reps field is hidden.
 */
package de.bravovia.android.ui.screens.overlay;

import android.view.View;
import android.widget.TextView;

class ValueSelectClickListener implements View.OnClickListener {
    private final SetDataOverlay owner;

    ValueSelectClickListener(SetDataOverlay owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (v instanceof TextView) {
            owner.loadInput.setText(((TextView) v).getText());

        }
        // Focus moves only if the load field had it, and only to the next focusable view below it,
        // if there is one.
        if (owner.loadInput.hasFocus()) {
            View nextViewToFocus = owner.loadInput.focusSearch(View.FOCUS_DOWN);
            if (nextViewToFocus != null) {
                nextViewToFocus.requestFocus();
            }
        }
        // With no reps to enter, picking a load is the last step, so the confirm button is clicked
        // here.
        if (owner.repsInput.getVisibility() != View.VISIBLE) {
            owner.confirmButton.performClick();
        }

    }
}
