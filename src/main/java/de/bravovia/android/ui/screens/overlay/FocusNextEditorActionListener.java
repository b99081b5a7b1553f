/*
 * Moves on from a field on Done or Enter: focus goes to the reps field while it is visible,
 * otherwise the confirm button's click is run directly.
 */
package de.bravovia.android.ui.screens.overlay;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class FocusNextEditorActionListener implements TextView.OnEditorActionListener {
    private final SetDataOverlay owner;

    FocusNextEditorActionListener(SetDataOverlay owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_DONE ||
                (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            if (owner.repsInput.getVisibility() == View.VISIBLE) {
                owner.repsInput.requestFocus();
            } else {
                owner.confirmButton.callOnClick();
            }
            // Returning true consumes the action, so the keyboard's default Done handling does not
            // also run.
            handled = true;
        }
        return handled;
    }
}
