/*
 * Shows an alert saying an account already exists, with a message chosen by login type.
 * newInstance stores the type's string form in the arguments and onCreateDialog restores it with
 * LoginType.valueOf. The OK listener does nothing, so a click only closes the dialog.
 */
package de.bravovia.android.ui.screens.launcher.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import e.a.a.ui.dialog.BaseDialogFragment;
import de.bravovia.android.R;
import de.bravovia.common.enums.LoginType;

public class CreateAccountDialog extends
        BaseDialogFragment {

    private static final String LOGIN_TYPE = "loginType";

    /**
     * Creates a new instance for the given login type.
     */
    public static CreateAccountDialog newInstance(LoginType type) {

        Bundle args = new Bundle();
        // A null type throws NullPointerException here, before the fragment is built.
        args.putString(LOGIN_TYPE, type.toString());

        CreateAccountDialog frag = new CreateAccountDialog();
        frag.setArguments(args);
        return frag;
    }

    /**
     * Creates the dialog, when a user with the given email address already
     * exists
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setPositiveButton(R.string.ok,
                new CreateAccountOkListener(this));

        alert.setTitle(R.string.create_account);

        // valueOf throws IllegalArgumentException if the stored string matches no constant name.
        final LoginType type = LoginType.valueOf(getArguments().getString(LOGIN_TYPE));
        switch (type) {
            case FACEBOOK:
                alert.setMessage(R.string.error_message_json_user_already_exists_create_account_facebook);
                break;
            // Every login type other than FACEBOOK gets the generic message.
            default:
                alert.setMessage(R.string.error_message_json_user_already_exists_create_account);
        }
        return alert.create();
    }
}
