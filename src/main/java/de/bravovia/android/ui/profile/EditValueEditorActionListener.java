/*
 * Lets the keyboard's Done action save the value-edit dialog. It does this by clicking the
 * dialog's positive button.
 */
package de.bravovia.android.ui.profile;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

class EditValueEditorActionListener implements TextView.OnEditorActionListener {

    final ProfileFragment.EditProfileValueDialogFragment fragment;
    final AlertDialog dialog;

    EditValueEditorActionListener(ProfileFragment.EditProfileValueDialogFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The button is fetched when the action arrives, because an AlertDialog only has its
        // buttons once it is shown.
        Button b = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (actionId == EditorInfo.IME_ACTION_DONE){
            // A simulated click goes through the same validate-and-save listener that
            // EditValueShowListener attached, so Done and OK behave identically.
            b.performClick();
        }
        // Returning false leaves the action unconsumed, so the keyboard's default Done handling
        // still runs.
        return false;
    }
}
