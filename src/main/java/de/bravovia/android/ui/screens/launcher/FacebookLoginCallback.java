/*
 * Receives the Facebook SDK login result: on success the access token is passed to the server
 * connector and a progress dialog is shown, a cancel is only logged, and an error closes the login
 * panel.
 */
package de.bravovia.android.ui.screens.launcher;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import de.bravovia.android.ui.screens.launcher.dialog.LoginProgressDialog;
import de.bravovia.common.log.AppLog;

/**
 * Listener for the login process
 */
class FacebookLoginCallback implements FacebookCallback<LoginResult> {

	final ActivityStarting activity;

	FacebookLoginCallback(ActivityStarting activity) {this.activity = activity;}

	@Override
	public void onSuccess(LoginResult loginResult) {
		AppLog.debug("FACEBOOK LOGIN", "SUCCESS");
		activity.authService.loginWithFacebook(loginResult.getAccessToken());
		// The dialog is shown after the login request has started, so a failed show does not stop
		// the login.
		try {
			LoginProgressDialog.newInstance(2)
			                   .show(activity.getSupportFragmentManager(),
							                   "CreateAccountProgressDialog");
		}
		catch (IllegalStateException e) {
			// The Activity's state may already be saved, so no DialogFragment can be shown
		}
	}

	@Override
	public void onCancel() {
		AppLog.debug("FACEBOOK LOGIN", "CANCELLED");
	}

	@Override
	public void onError(FacebookException error) {
		activity.dismissLoginPanel(true);
	}

}
