/*
 * Click handler that opens a PicturePickerFragment.ChangePictureDialogFragment for the profile
 * screen.
 */
package de.bravovia.android.ui.profile;

import android.view.View;

import de.bravovia.android.ui.freemode.PicturePickerFragment;

/*package*/ class ChangePictureClickListener implements View.OnClickListener {
    final ProfileFragment profileFragment;

    /*package*/ ChangePictureClickListener(ProfileFragment profileFragment) {
        this.profileFragment = profileFragment;
    }

    @Override
    public void onClick(View v) {
        // A new dialog is created on each click and attached to the fragment's child fragment
        // manager under the tag ChangePictureDialog.
        new PicturePickerFragment.ChangePictureDialogFragment().show(profileFragment.getChildFragmentManager(),
                "ChangePictureDialog");
    }
}
