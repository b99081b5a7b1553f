/*
 * Lets the keyboard's Done action save by clicking the save button; only Done is consumed, and
 * other actions return false for default handling.
 */
package de.bravovia.android.ui.screens.overlay.base;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EditorDoneListener implements TextView.OnEditorActionListener {
    final AddSetsOverlay overlay;

    EditorDoneListener(AddSetsOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if(actionId == EditorInfo.IME_ACTION_DONE) {
            overlay.saveButton.performClick();
            return true;
        }
        return false;
    }
}
