/*
 * Runs the confirm button's click on Done or Enter and consumes the event.
 */
package de.bravovia.android.ui.screens.overlay;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SubmitEditorActionListener implements TextView.OnEditorActionListener {
    private final SetDataOverlay owner;

    SubmitEditorActionListener(SetDataOverlay owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE ||
                (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            // A key press arrives as a down event and an up event. Acting only on down, or on an
            // IME action with no event, confirms once per press, while the up event is still
            // consumed.
            if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                owner.confirmButton.callOnClick();
            }
            return true;
        }
        return false;
    }
}
