package de.bravovia.android.ui.profile;

import android.content.DialogInterface;

/**
 * Cancel-button handler for the sex dialog. It does nothing, so whatever the radio group picked is
 * not written to the profile.
 */
class SexCancelListener implements DialogInterface.OnClickListener {

    final ProfileFragment.SexDialogFragment fragment;

    SexCancelListener(ProfileFragment.SexDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
