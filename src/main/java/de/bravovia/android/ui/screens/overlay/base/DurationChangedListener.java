/*
 * Mirrors the duration picker into the plan-duration field: the raw duration goes into the field's
 * tag for later reading, and the text shows it formatted, or is cleared when it is zero so the
 * field appears empty.
 */
package de.bravovia.android.ui.screens.overlay.base;

import util.common.time.format.DurationFormat;
import mobi.upod.timedurationpicker.TimeDurationPicker;

class DurationChangedListener implements TimeDurationPicker.OnDurationChangedListener {
    final AddSetsOverlay overlay;

    DurationChangedListener(AddSetsOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onDurationChanged(TimeDurationPicker timeDurationPicker, long duration) {
        overlay.planDurationInput.setTag(duration);
        if(duration==0)
            overlay.planDurationInput.setText(null);
        else
            overlay.planDurationInput.setText(DurationFormat.formatDuration(duration));
    }
}
