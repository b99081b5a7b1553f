package de.bravovia.android.ui.profile;

import android.content.DialogInterface;

/**
 * Commits the unit dialog. UnitRadioListener keeps fragment.unit current, and OK hands that value
 * to the profile's setUnit.
 */
class UnitOkListener implements DialogInterface.OnClickListener {

    final ProfileFragment.UnitDialogFragment fragment;

    UnitOkListener(ProfileFragment.UnitDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.profile.setUnit(fragment.unit);
    }
}
