package de.bravovia.android.ui.screens.overlay;

import android.view.View;

import de.bravovia.common.log.AppLog;

/**
 * A tap on the reps field only hides the overlay, passing false for both triggerHide arguments.
 */
class NumberRepsClickListener implements View.OnClickListener {
    private final SetDataOverlay owner;

    NumberRepsClickListener(SetDataOverlay owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        AppLog.debug(SetDataOverlay.logTag, "numberReps clicked");
        owner.overlayCallback.triggerHide(false, false);
    }
}
