package de.bravovia.android.ui.screens.overlay;

import android.view.View;

import de.bravovia.common.log.AppLog;

/**
 * A tap on the reps field disarms the set break timer without locking it, so the next set does not
 * start while the values are being edited. Confirming the overlay arms it again.
 */
class NumberRepsClickListener implements View.OnClickListener {
    private final SetDataOverlay owner;

    NumberRepsClickListener(SetDataOverlay owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        AppLog.debug(SetDataOverlay.logTag, "numberReps clicked");
        owner.backend.setBreakTimerArmed(false, false);
    }
}
