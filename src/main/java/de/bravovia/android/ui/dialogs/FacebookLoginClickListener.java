/*
 * Starts a Facebook login from the credentials dialog: it registers the dialog's callback with the
 * host activity's CallbackManager, logs out any current Facebook session, then requests login with
 * the email read permission.
 */
package de.bravovia.android.ui.dialogs;

import android.view.View;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;

import de.bravovia.android.activity.AbstractBravoviaActivity;

import java.util.Collections;

class FacebookLoginClickListener implements View.OnClickListener {
    final ConfirmCredentialsDialog dialog;

    FacebookLoginClickListener(final ConfirmCredentialsDialog confirmCredentialsDialog) {
        dialog = confirmCredentialsDialog;
    }

    @Override
    public void onClick(View v) {
        // The host activity has to be an AbstractBravoviaActivity, otherwise this cast throws.
        final CallbackManager callbackManager = ((AbstractBravoviaActivity) dialog.getActivity()).getCallbackManager();
        // Registration happens on every click and before the login request, so the result reaches
        // the dialog's callback.
        LoginManager.getInstance().registerCallback(callbackManager, dialog.facebookCallback);
        try {
            LoginManager.getInstance().logOut();
        } catch (Exception e) {
            // a failed logout is ignored
        }
        LoginManager.getInstance().logInWithReadPermissions(dialog.getActivity(), Collections.singletonList("email"));
    }
}
