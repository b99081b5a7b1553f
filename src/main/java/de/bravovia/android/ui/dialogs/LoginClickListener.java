/*
 * Positive-button handler of the error report dialog: it collects email, password and name from
 * the given fields, adds the app version name and the device SDK level, and sends them with the
 * dialog's errorCause and errorData through ServerConnector.reportError.
 */
package de.bravovia.android.ui.dialogs;

import android.content.DialogInterface;
import android.os.Build;
import android.widget.EditText;
import android.widget.TextView;

import app.util.AppVersion;
import app.image.loader.ServerConnector;

class LoginClickListener implements DialogInterface.OnClickListener {

    final ErrorReportDialog dialog;
    final EditText          emailField;
    final TextView          passwordField;
    final EditText          nameField;

    LoginClickListener(final ErrorReportDialog errorReportDialog, final EditText editText, final TextView textView, final EditText editText1) {
        dialog = errorReportDialog;
        emailField = editText;
        passwordField = textView;
        nameField = editText1;
    }

    @Override
    public void onClick(final DialogInterface dialog1, final int which) {
        final String email      = emailField.getText().toString();
        final String password   = passwordField.getText().toString();
        final int    sdkVersion = Build.VERSION.SDK_INT;
        final String name       = nameField.getText().toString();
        // The fields are read at click time, so the last typed values are sent; getActivity may
        // return null if the fragment has already detached.
        ServerConnector.getInstance()
                       .reportError(dialog.getActivity(), email, password, AppVersion.getVersionName(), sdkVersion, dialog.errorCause, dialog.errorData, name);
    }
}
