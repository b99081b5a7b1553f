/*
 * Cancel handler for the value-edit dialog. It closes the dialog explicitly without reading the
 * input, so the profile keeps its previous value.
 */
package de.bravovia.android.ui.profile;

import android.content.DialogInterface;

class EditValueCancelListener implements DialogInterface.OnClickListener {

    final ProfileFragment.EditProfileValueDialogFragment fragment;

    EditValueCancelListener(ProfileFragment.EditProfileValueDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
