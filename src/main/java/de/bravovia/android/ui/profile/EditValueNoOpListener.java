/*
 * A DialogInterface click listener that does nothing. The edit dialog's save behavior comes from
 * the view-level listener that EditValueShowListener installs on the positive button.
 */
package de.bravovia.android.ui.profile;

import android.content.DialogInterface;

class EditValueNoOpListener implements DialogInterface.OnClickListener{

    final ProfileFragment.EditProfileValueDialogFragment fragment;

    EditValueNoOpListener(ProfileFragment.EditProfileValueDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
