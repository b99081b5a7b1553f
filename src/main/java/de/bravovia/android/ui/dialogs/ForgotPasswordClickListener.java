/*
 * Opens the forgot-password link from the string resources through a VIEW intent; if no app can
 * handle it, startActivity throws ActivityNotFoundException.
 */
package de.bravovia.android.ui.dialogs;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import de.bravovia.android.R;

class ForgotPasswordClickListener implements View.OnClickListener {
    final ConfirmCredentialsDialog dialog;

    ForgotPasswordClickListener(final ConfirmCredentialsDialog confirmCredentialsDialog) {
        dialog = confirmCredentialsDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(dialog.getString(R.string.link_forgot_password))));
    }
}
