package de.bravovia.android.ui.profile;

import android.content.DialogInterface;

/**
 * Cancel-button handler for the unit dialog. It does nothing, so the radio selection held in the
 * dialog is never passed to the profile.
 */
class UnitCancelListener implements DialogInterface.OnClickListener {

    final ProfileFragment.UnitDialogFragment fragment;

    UnitCancelListener(ProfileFragment.UnitDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
