package de.bravovia.android.ui.screens.overlay;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Typing into the load or reps field disarms the set break timer, like a tap on either field, so
 * the next set does not start while the values are being edited. Text that bindSet writes while
 * the overlay is hidden does not count.
 */
class InputTextWatcher implements TextWatcher {
    private final SetDataOverlay owner;

    InputTextWatcher(SetDataOverlay owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (owner.isShowing()) {
            owner.backend.setBreakTimerArmed(false, false);
        }
    }
}
