package de.bravovia.android.ui.profile;

import android.view.View;

import com.facebook.login.LoginManager;

import java.util.Collections;

import de.bravovia.android.activity.AbstractBravoviaActivity;

/**
 * Starts a Facebook login from the profile screen. It wires the hosting activity's callback
 * manager to the fragment's facebookCallback, clears any current Facebook session, then requests
 * login.
 */
class FacebookLoginClickListener implements View.OnClickListener {

    final ProfileFragment profile;

    FacebookLoginClickListener(ProfileFragment profile) {
        this.profile = profile;
    }

    @Override
    public void onClick(View view) {
        // Precondition: the hosting activity is an AbstractBravoviaActivity. Its callback manager
        // is kept on the fragment.
        this.profile.callbackManager = ((AbstractBravoviaActivity) this.profile.getActivity()).getCallbackManager();
        // The callback is registered on each click, before login starts, so the result reaches
        // FacebookLoginCallback.
        LoginManager.getInstance().registerCallback(this.profile.callbackManager, this.profile.facebookCallback);
        try {
            // Logging out first makes the login below start from no session. An exception here is
            // swallowed so the login still runs.
            LoginManager.getInstance().logOut();
        } catch (Exception e) {

        }
        // Only the email read permission is requested.
        LoginManager.getInstance().logInWithReadPermissions(this.profile.getActivity(), Collections.singletonList("email"));
    }
}
