package de.bravovia.android.ui.profile;

import android.content.DialogInterface;

/**
 * Commits the sex dialog. SexRadioListener records each radio change in fragment.sex, and OK hands
 * that value to the profile fragment.
 */
class SexOkListener implements DialogInterface.OnClickListener {

    final ProfileFragment.SexDialogFragment fragment;

    SexOkListener(ProfileFragment.SexDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.profile.setSex(fragment.sex);
    }
}
