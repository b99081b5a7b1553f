package de.bravovia.android.ui.profile;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Makes the keyboard's Done action or the Enter key submit the profile's account form by clicking
 * its confirm button.
 */
class ProfileEditorActionListener implements TextView.OnEditorActionListener {

    final ProfileFragment profile;

    ProfileEditorActionListener(ProfileFragment profile) {
        this.profile = profile;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // keyEvent is null for plain IME actions, so it is checked before its key code is read.
        // Because && binds tighter than ||, the null check applies only to the Enter test.
        if (actionId == EditorInfo.IME_ACTION_DONE ||
                keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            profile.confirmButton.performClick();
            // Returning true consumes the event, so the keyboard does not process it further.
            return true;
        }
        return false;
    }
}
