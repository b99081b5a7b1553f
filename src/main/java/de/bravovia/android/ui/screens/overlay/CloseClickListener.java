package de.bravovia.android.ui.screens.overlay;

import android.view.View;

/**
 * Closing goes through close, which also records the sensor positions as seen.
 */
class CloseClickListener implements View.OnClickListener {
    private final NextExerciseOverlay owner;

    CloseClickListener(NextExerciseOverlay owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.close();
    }
}
