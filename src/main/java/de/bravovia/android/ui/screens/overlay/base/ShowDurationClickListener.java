/*
 * Opens the duration picker when the plan-duration field is tapped: picker and OK button appear
 * and the text field is hidden until the OK button reverses it.
 */
package de.bravovia.android.ui.screens.overlay.base;

import android.view.View;

class ShowDurationClickListener implements View.OnClickListener {
    final AddSetsOverlay overlay;

    ShowDurationClickListener(AddSetsOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onClick(View v) {
        overlay.durationPicker.setVisibility(View.VISIBLE);
        overlay.durationOkButton.setVisibility(View.VISIBLE);
        overlay.planDurationInput.setVisibility(View.GONE);
    }
}
