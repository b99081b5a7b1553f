/*
 * Opens the shared value-edit dialog set to first name when its view is clicked. The edit type is
 * passed as the "value_type" string in the dialog's arguments bundle.
 */
package de.bravovia.android.ui.profile;

import android.os.Bundle;
import android.view.View;

class FirstNameClickListener implements View.OnClickListener {

    final ProfileFragment profile;

    FirstNameClickListener(ProfileFragment profile) {
        this.profile = profile;
    }

    @Override
    public void onClick(View v) {
        ProfileFragment.EditProfileValueDialogFragment eProfileDial = new ProfileFragment.EditProfileValueDialogFragment();
        Bundle args = new Bundle();
        args.putString("value_type", ProfileFragment.ValueDialogType.FIRSTNAME.toString());
        eProfileDial.setArguments(args);
        // The dialog is shown as a child of the profile fragment under its own tag.
        eProfileDial.show(profile.getChildFragmentManager(), "ProfileDialogFirstName");
    }
}
