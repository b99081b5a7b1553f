/*
 * Opens the shared value-edit dialog for lean body mass when its view is clicked. The type sent is
 * FATFREE, which EditValueSaveListener stores through setLeanBodyMass.
 */
package de.bravovia.android.ui.profile;

import android.os.Bundle;
import android.view.View;

class LeanBodyMassClickListener implements View.OnClickListener {

    final ProfileFragment profile;

    LeanBodyMassClickListener(ProfileFragment profile) {
        this.profile = profile;
    }

    @Override
    public void onClick(View v) {
        ProfileFragment.EditProfileValueDialogFragment eProfileDial = new ProfileFragment.EditProfileValueDialogFragment();
        Bundle args = new Bundle();
        args.putString("value_type", ProfileFragment.ValueDialogType.FATFREE.toString());
        eProfileDial.setArguments(args);
        // Shown as a child of the profile fragment, under its own tag.
        eProfileDial.show(profile.getChildFragmentManager(), "ProfileDialogLeanBodyMass");
    }
}
