package de.bravovia.android.ui.profile;

import android.view.View;

/**
 * Opens the unit dialog as a child of the profile fragment. Unlike the value-edit dialogs, it
 * needs no arguments bundle.
 */
class UnitClickListener implements View.OnClickListener {

    final ProfileFragment profile;

    UnitClickListener(ProfileFragment profile) {
        this.profile = profile;
    }

    @Override
    public void onClick(View v) {
        ProfileFragment.UnitDialogFragment eProfileDial = new ProfileFragment.UnitDialogFragment();
        eProfileDial.show(profile.getChildFragmentManager(), "ProfileDialogUnit");
    }
}
