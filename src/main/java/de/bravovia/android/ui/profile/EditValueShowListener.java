package de.bravovia.android.ui.profile;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Button;

/**
 * Hooks the value-edit dialog's OK button once the dialog is shown. It holds the fragment, the
 * dialog and the value type for the save listener to read.
 */
class EditValueShowListener implements DialogInterface.OnShowListener {

    final ProfileFragment.EditProfileValueDialogFragment fragment;
    final AlertDialog dialog;
    final ProfileFragment.ValueDialogType type;

    EditValueShowListener(ProfileFragment.EditProfileValueDialogFragment fragment, AlertDialog dialog, ProfileFragment.ValueDialogType type) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.type = type;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        Button b = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // Replacing the button's View click listener bypasses AlertDialog's automatic dismiss, so
        // the dialog can stay open when validation fails. This only works after show, because the
        // button exists only then.
        b.setOnClickListener(new EditValueSaveListener(this));
    }
}
