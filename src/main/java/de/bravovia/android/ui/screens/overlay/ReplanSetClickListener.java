/*
 * A tap hands the set to the overlay's strength confirmation. It first removes the confirm
 * button's listener, so further taps on it do nothing until a new listener is set.
 */
package de.bravovia.android.ui.screens.overlay;

import android.view.View;

import de.bravovia.database.Set;

class ReplanSetClickListener implements View.OnClickListener {
    private final SetDataOverlay overlay;
    private final Set set;

    ReplanSetClickListener(SetDataOverlay overlay, Set set) {
        this.overlay = overlay;
        this.set = set;
    }

    @Override
    public void onClick(View v) {
        overlay.confirmButton.setOnClickListener(null);
        overlay.confirmStrength(set);
    }
}
