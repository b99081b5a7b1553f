/*
 * Closes the duration picker from its OK button, hiding picker and button and showing the
 * plan-duration field again.
 */
package de.bravovia.android.ui.screens.overlay.base;

import android.view.View;

class HideDurationPickerListener implements View.OnClickListener {
    final AddSetsOverlay overlay;

    HideDurationPickerListener(AddSetsOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onClick(View v) {
        overlay.durationPicker.setVisibility(View.GONE);
        overlay.planDurationInput.setVisibility(View.VISIBLE);
        overlay.durationOkButton.setVisibility(View.GONE);
    }
}
