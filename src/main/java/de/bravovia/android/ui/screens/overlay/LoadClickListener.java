package de.bravovia.android.ui.screens.overlay;

import android.view.View;

import de.bravovia.common.log.AppLog;

/**
 * A tap on the load field only hides the overlay, passing false for both triggerHide arguments.
 */
class LoadClickListener implements View.OnClickListener {
    private final SetDataOverlay owner;

    LoadClickListener(SetDataOverlay owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        AppLog.debug(SetDataOverlay.logTag, "load clicked");
        owner.overlayCallback.triggerHide(false, false);
    }
}
