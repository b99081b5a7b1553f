package de.bravovia.android.ui.profile;

import android.view.View;

/**
 * Reveals the account-creation form by hiding the create-account button and showing the email,
 * both password fields and the confirm button.
 */
class ShowLoginPanelClickListener implements View.OnClickListener {

    final ProfileFragment profile;

    ShowLoginPanelClickListener(ProfileFragment profile) {
        this.profile = profile;
    }

    @Override
    public void onClick(View v) {
        profile.createAccountButton.setVisibility(View.GONE);
        profile.emailField.setVisibility(View.VISIBLE);
        profile.passwordField.setVisibility(View.VISIBLE);
        profile.passwordConfirmField.setVisibility(View.VISIBLE);
        profile.confirmButton.setVisibility(View.VISIBLE);
    }
}
