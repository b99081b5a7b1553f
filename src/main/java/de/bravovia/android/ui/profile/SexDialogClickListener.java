/*
 * Click handler that shows a new ProfileFragment.SexDialogFragment on each click, on the profile
 * fragment's child fragment manager under the tag ProfileDialogSex.
 */
package de.bravovia.android.ui.profile;

import android.view.View;

/*package*/ class SexDialogClickListener implements View.OnClickListener {
    final ProfileFragment profileFragment;

    SexDialogClickListener(ProfileFragment profileFragment) {
        this.profileFragment = profileFragment;
    }

    @Override
    public void onClick(View v) {
        new ProfileFragment.SexDialogFragment().show(profileFragment.getChildFragmentManager(),
                "ProfileDialogSex");
    }
}
