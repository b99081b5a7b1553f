/*
 * Click handler that opens the generic profile value editor set up for weight.
 */
package de.bravovia.android.ui.profile;

import android.os.Bundle;
import android.view.View;

/*package*/ class WeightDialogClickListener implements View.OnClickListener {
    final ProfileFragment profileFragment;

    WeightDialogClickListener(ProfileFragment profileFragment) {
        this.profileFragment = profileFragment;
    }

    @Override
    public void onClick(View v) {
        ProfileFragment.EditProfileValueDialogFragment dialogFragment = new ProfileFragment.EditProfileValueDialogFragment();
        Bundle args = new Bundle();
        // The mode is passed as the string form of ValueDialogType.WEIGHT under the key
        // value_type, and the dialog is shown under the tag ProfileDialogWeight.
        args.putString("value_type", ProfileFragment.ValueDialogType.WEIGHT.toString());
        dialogFragment.setArguments(args);
        dialogFragment.show(profileFragment.getChildFragmentManager(),
                "ProfileDialogWeight");
    }
}
