package de.bravovia.android.ui.screens.overlay;

import android.view.View;

import de.bravovia.common.log.AppLog;

/**
 * A tap on the load field disarms the set break timer without locking it, so the next set does not
 * start while the values are being edited. Confirming the overlay arms it again.
 */
class LoadClickListener implements View.OnClickListener {
    private final SetDataOverlay owner;

    LoadClickListener(SetDataOverlay owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        AppLog.debug(SetDataOverlay.logTag, "load clicked");
        owner.backend.setBreakTimerArmed(false, false);
    }
}
