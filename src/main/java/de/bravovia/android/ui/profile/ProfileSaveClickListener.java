package de.bravovia.android.ui.profile;

import android.view.View;

import de.bravovia.android.CommonUtils;
import de.bravovia.android.ui.screens.launcher.BaseLoginActivity;
import de.bravovia.database.enums.Sex;

/**
 * Submits the account-creation form. It validates the email and password fields through the
 * profile fragment. If they are valid, it shows the view given at construction, hides the confirm
 * button and the keyboard, then asks the server connector to create the account.
 */
class ProfileSaveClickListener implements View.OnClickListener {

    final ProfileFragment profile;
    final View view;

    ProfileSaveClickListener(ProfileFragment profile, View view) {
        this.profile = profile;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        BaseLoginActivity.LoginData d = profile.validateInputs(profile.emailField, profile.passwordField, profile.passwordConfirmField);
        // On invalid input nothing happens here; any feedback comes from validateInputs.
        if (d.valid) {
            view.setVisibility(View.VISIBLE);
            // The confirm button is hidden while the request runs.
            profile.confirmButton.setVisibility(View.GONE);
            CommonUtils.toggleSoftKeyboard(profile.confirmButton, false);
            // The two name strings are empty, a null birth date is sent as 0, sex is UNKNOWN, and
            // the user id from settings is unboxed to a long.
            profile.serverConnector.createAccount(d.email, d.password, "", "",
                    profile.dateOfBirth != null ? profile.dateOfBirth : 0, Sex.UNKNOWN, profile.settings.getUserId().longValue());
        }
    }
}
