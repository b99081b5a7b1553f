/*
 * Receives the Facebook SDK login result started from the credentials dialog. Success
 * re-authenticates with the server only when the Facebook user id equals the linked Facebook
 * account's id; otherwise it shows an error in the dialog and logs out of Facebook.
 */
package de.bravovia.android.ui.dialogs;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import app.image.loader.ServerConnector;
import de.bravovia.android.R;
import de.bravovia.android.a.user.UserManager;
import de.bravovia.common.log.AppLog;
import de.bravovia.database.UserAccount;
import de.bravovia.database.enums.AccountType;

class FacebookLoginCallback implements FacebookCallback<LoginResult> {

    final ConfirmCredentialsDialog dialog;

    FacebookLoginCallback(final ConfirmCredentialsDialog confirmCredentialsDialog) {
        dialog = confirmCredentialsDialog;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        AppLog.debug(ConfirmCredentialsDialog.TAG, "Facebook Login SUCCESS");
        final UserAccount fbAccount = UserManager.getInstance().findAccount(AccountType.FACEBOOK);


        // With no linked Facebook account this check fails too, so the error is shown and the
        // token is never sent.
        if (fbAccount != null && loginResult.getAccessToken().getUserId().equals(fbAccount.getAccountId())) {
            // reauthenticate
            ServerConnector.getInstance().loginWithFacebook(loginResult.getAccessToken());
        } else {
            dialog.showError(dialog.getString(R.string.confirm_credentials_error_fb_user_differs_from_app));
            // logout from facebook
            LoginManager.getInstance().logOut();
        }

    }

    @Override
    public void onCancel() {
        AppLog.debug(ConfirmCredentialsDialog.TAG, "Facebook Login CANCELED");
    }

    /**
     * Errors are ignored, leaving the dialog unchanged.
     */
    @Override
    public void onError(FacebookException error) {

    }
}
