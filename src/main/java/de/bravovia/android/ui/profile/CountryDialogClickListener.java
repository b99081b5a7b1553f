/*
 * Click handler that shows a new ProfileFragment.CountryDialogFragment on each click, on the
 * profile fragment's child fragment manager under the tag ProfileDialogAddress.
 */
package de.bravovia.android.ui.profile;

import android.view.View;

/*package*/ class CountryDialogClickListener implements View.OnClickListener {
    final ProfileFragment profileFragment;

    CountryDialogClickListener(ProfileFragment profileFragment) {
        this.profileFragment = profileFragment;
    }

    @Override
    public void onClick(View v) {
        new ProfileFragment.CountryDialogFragment().show(profileFragment.getChildFragmentManager(),
                "ProfileDialogAddress");
    }
}
