/*
 * Login button of the credentials dialog: reads the read-only email and the typed password from
 * the dialog's fields at click time and sends them to ServerConnector as an email login.
 */
package de.bravovia.android.ui.dialogs;

import android.view.View;

import app.image.loader.ServerConnector;
import de.bravovia.common.enums.LoginType;

class EmailLoginClickListener implements View.OnClickListener {
    final ConfirmCredentialsDialog dialog;

    EmailLoginClickListener(final ConfirmCredentialsDialog confirmCredentialsDialog) {
        dialog = confirmCredentialsDialog;
    }

    @Override
    public void onClick(View v) {
        ServerConnector.getInstance().login(dialog.emailField.getText().toString(), dialog.passwordField.getText().toString(), LoginType.EMAIL);
    }
}
