/*
 * Sets the pending login type to FACEBOOK and shows the agreements overlay; the Facebook sign-in
 * itself only starts once the agreements are accepted in LoginButtonClickListener.
 */
package de.bravovia.android.ui.screens.launcher;

import android.view.View;

import de.bravovia.common.enums.LoginType;

/**
 * Listener for the Facebook login button
 */
class FacebookLoginClickListener implements View.OnClickListener {

	final ActivityStarting activity;

	FacebookLoginClickListener(ActivityStarting activity) {this.activity = activity;}

	@Override
	public void onClick(View view) {
		activity.loginType = LoginType.FACEBOOK;
		activity.showOverlay(activity.agreementsOverlay, false);
	}

}
