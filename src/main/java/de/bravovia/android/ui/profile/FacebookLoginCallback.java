package de.bravovia.android.ui.profile;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import de.bravovia.common.log.AppLog;

/**
 * Receives the Facebook login result. On success it hands the access token to the profile's server
 * connector; a cancel is only logged.
 */
class FacebookLoginCallback implements FacebookCallback<LoginResult> {

    final ProfileFragment profile;

    FacebookLoginCallback(ProfileFragment profile) {
        this.profile = profile;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        AppLog.debug("FACEBOOK LOGIN", "SUCCESS");
        // The server-side login is driven from the Facebook access token.
        profile.serverConnector.loginWithFacebook(loginResult.getAccessToken());
    }

    @Override
    public void onCancel() {
        AppLog.debug("FACEBOOK LOGIN", "CANCELLED");
    }

    @Override
    public void onError(FacebookException e) {

    }

}
